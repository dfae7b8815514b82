/*
 * Loads one outfit detail from the server by the id passed under "data" in the launching intent,
 * then lets the signed-in user follow the author, like, collect, comment, reply, report and share.
 * getData reads the id, starts the detail request and registers a share broadcast receiver, while
 * findView and refreshView bind views and create the shared helper objects that onSuccess later
 * fills. Every network reply arrives in onSuccess, switched on its interface code: the detail
 * reply redraws the whole page, and the follow, like and collect replies flip local state and
 * counters. Those three also put a RefreshObj into the result intent for the caller. Returning
 * with RESULT_OK from the comment, comment list, user detail or login screens reloads the detail.
 */
package com.zenmelia.lezi.ui.style;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.lezi.AppSession;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.BannerThreeAdapter;
import com.zenmelia.lezi.adapter.ChatListAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.CommentOrReportObj;
import com.zenmelia.lezi.obj.ImageThreeObj;
import com.zenmelia.lezi.obj.RefreshObj;
import com.zenmelia.lezi.obj.ShareObj;
import com.zenmelia.lezi.obj.StyleDetailCommentsListObj;
import com.zenmelia.lezi.obj.StyleDetailItemObj;
import com.zenmelia.lezi.obj.StyleDetailObj;
import com.zenmelia.lezi.ui.LoginActivity;
import com.zenmelia.lezi.ui.goods.GoodsDetailActivity;
import com.zenmelia.lezi.ui.share.ShareOptionDialog;
import com.zenmelia.lezi.ui.user.UserDetailActivity;
import com.zenmelia.lezi.util.DateUtil;
import com.zenmelia.lezi.util.StrParseUtil;
import com.zenmelia.lezi.widget.AutoLineFeedLayout;
import com.zenmelia.lezi.widget.BannerPager;
import com.zenmelia.lezi.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class StyleDetailActivity extends BaseInteractActivity implements View.OnClickListener {

	/**
	 * Scrolled back to the top after every detail load, so any reload returns the page to its
	 * start.
	 */
	private ScrollView sv_detail;
	private RelativeLayout rl_person;
	private LinearLayout ll_attention;
	private LinearLayout ll_zan;
	private LinearLayout ll_collect;
	private LinearLayout ll_chat;
	private LinearLayout ll_share;

	private LinearLayout ll_dots;
	private AutoLineFeedLayout ll_line;

	private LinearLayout ll_address;
	private LinearLayout ll_goods, ll_brand, ll_tag;

	private ImageView iv_pic, iv_person, iv_attention, iv_zan;
	private TextView tv_name, tv_address, tv_time, tv_attention, tv_zan_num, tv_collect_num, tv_chat_num, tv_share_num, tv_description,
			tv_style_content, tv_chat_total;

	private TextView tv_show_all;// 显示所有评论

	private DisplayImageOptions options, options_circle;
	private BannerPager bp_ad;

	/**
	 * Keeps the detail's item list so a banner tap can find the goods id by position.
	 */
	private ArrayList<StyleDetailItemObj> loopobj;// 轮播

	/**
	 * Latest detail reply; null until the first load, which is why the share and follow taps check
	 * it.
	 */
	private StyleDetailObj obj;

	/**
	 * One object reused by the comment, reply and report screens: showId and lookId are set after
	 * each load, type and commentsId per tap.
	 */
	private CommentOrReportObj commentOrReport;

	/**
	 * Server id of the loaded detail, taken from obj.gettId() and used by like, collect and the
	 * full comment list.
	 */
	private String showId;

	private String lookId;// 对应详情id

	private String friendsId;// 对应人的id

	/**
	 * Holds the value the next follow tap sends ("1" follow, "0" unfollow), set from the detail
	 * reply and flipped after each successful request.
	 */
	private String operator;// 关注与取消关注

	/**
	 * Holds the action the next collect tap sends: "1" when the detail is not collected, "0" when
	 * it is, flipped after each success.
	 */
	private String operatorType;// 收藏与取消收藏

	private MyListView lv_chatlist;// 评论列表

	private ChatListAdapter adapter;

	/**
	 * Backing list shared with the comment adapter; cleared and refilled with at most ten comments
	 * on each load.
	 */
	private ArrayList<StyleDetailCommentsListObj> mList;

	/**
	 * Request code for the comment and reply screens; an OK return reloads the detail.
	 */
	private static final int CHAT = 0;

	/**
	 * Request code for the full comment list; an OK return also reloads the detail.
	 */
	private static final int ALLCHAT = 2;

	private ShareObj shareData;

	/**
	 * Counters parsed from the detail reply and moved by one when a follow, like or collect
	 * succeeds, so the label changes without waiting for the server.
	 */
	private int attention_num = 0;
	private int zan_num = 0;
	private int collect_num = 0;

	/**
	 * Single result intent reused by every setResult call; it carries reObj under "data" once a
	 * follow, like or collect has succeeded.
	 */
	private Intent intent;

	/**
	 * Author id handed to the user detail screen when the author row is tapped.
	 */
	private String otherId;

	/**
	 * Collects the follow, like and collect state so the caller can update its own list.
	 */
	private RefreshObj reObj;

	/**
	 * Passes the layout to the base activity, which inflates it.
	 */
	public StyleDetailActivity() {
		super(R.layout.act_style_detail);
	}

	@Override
	protected void getData() {

		lookId = getIntent().getStringExtra("data");

		// Only the detail request starts here; like, collect and follow wait for its reply because
		// they need showId and friendsId from it.
		StyleDetail();

		registerBroadcastReceiver();
	}

	/**
	 * Requests the detail for lookId as the current user; the reply is handled in onSuccess, and
	 * this is called again after a follow and on OK returns from other screens.
	 */
	private void StyleDetail() {
		BaseAsyncTask<StyleDetailObj> asyncTask = new BaseAsyncTask<StyleDetailObj>(this, StyleDetailObj.class, InterfaceFinals.INF_GET_GOODS_STYLE_DETAIL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		params.put("lookId", lookId);

		asyncTask.execute(params);
	}

	/**
	 * Sends the author id and operator; both come from the detail reply, so before the first load
	 * they are null.
	 */
	private void Attention() {
		BaseAsyncTask<Object> asyncTask = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.INF_ATTENTION_FRIENDS);
		HashMap<String, String> params = new HashMap<String, String>(); // operator 关注 1 取消 0
		params.put("userId", getLoginUserId());
		params.put("friendsId", friendsId);
		params.put("operator", operator);

		asyncTask.execute(params);
	}

	/**
	 * Always sends type "1", the like value by the inline comment, so this screen only likes and
	 * never unlikes.
	 */
	private void Zan() {
		BaseAsyncTask<Object> asyncTask = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.INF_ZAN);
		HashMap<String, String> params = new HashMap<String, String>(); // type 赞 1 取消 0
		params.put("userId", getLoginUserId());
		params.put("showId", showId);
		params.put("type", "1");

		asyncTask.execute(params);
	}

	/**
	 * Sends operatorType, so the same tap collects or uncollects depending on the last known
	 * state.
	 */
	private void Collect() {
		BaseAsyncTask<String> asyncTask = new BaseAsyncTask<String>(this, String.class, InterfaceFinals.INF_COLLECT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		params.put("showId", showId);
		params.put("type", "1");
		params.put("operatorType", operatorType);

		asyncTask.execute(params);
	}

	/**
	 * Reports a share only when a user id exists; the reply's object becomes the new share count.
	 */
	private void Share() {
		String id = getLoginUserId();
		if (!TextUtils.isEmpty(id)) {
			BaseAsyncTask<String> asyncTask = new BaseAsyncTask<String>(this, String.class, InterfaceFinals.INF_SHARE);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", id);
			params.put("lookId", lookId);
			asyncTask.execute(params);
		}

	}

	/**
	 * Binds every view and creates the adapter, image options and shared objects that onSuccess
	 * and onClick rely on.
	 */
	@Override
	protected void findView() {
		sv_detail = (ScrollView) findViewById(R.id.sv_detail);
		ll_line = (AutoLineFeedLayout) findViewById(R.id.ll_line);
		lv_chatlist = (MyListView) findViewById(R.id.lv_chatlist);
		mList = new ArrayList<StyleDetailCommentsListObj>();
		adapter = new ChatListAdapter(this, mList);
		lv_chatlist.setAdapter(adapter);
		// A tap on a comment's reply icon starts a reply to that comment; commentOrReport is
		// created further down, but the listener only runs on a tap, after this method has
		// finished.
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.iv_comment:
					if (getUserData() == null) {
						startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
					} else {
						// 评论
						commentOrReport.setType("评论");
						// Sets the parent comment id so the comment screen posts a reply rather
						// than a new comment.
						commentOrReport.setCommentsId(mList.get(position).gettId());
						startActivityForResult(ChatOrReportActivity.class, commentOrReport, StyleDetailActivity.CHAT);
					}
					break;
				}
			}
		});

		rl_person = (RelativeLayout) findViewById(R.id.rl_person);
		rl_person.setOnClickListener(this);
		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
		ll_attention.setOnClickListener(this);
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
		ll_zan.setOnClickListener(this);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);
		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		ll_chat.setOnClickListener(this);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);

		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

		ll_address = (LinearLayout) findViewById(R.id.ll_address);

		ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
		ll_brand = (LinearLayout) findViewById(R.id.ll_brand);
		ll_tag = (LinearLayout) findViewById(R.id.ll_tag);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_person = (ImageView) findViewById(R.id.iv_person);
		iv_attention = (ImageView) findViewById(R.id.iv_attention);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
		tv_collect_num = (TextView) findViewById(R.id.tv_collect_num);
		tv_chat_num = (TextView) findViewById(R.id.tv_chat_num);
		tv_share_num = (TextView) findViewById(R.id.tv_share_num);

		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_style_content = (TextView) findViewById(R.id.tv_style_content);
		tv_chat_total = (TextView) findViewById(R.id.tv_chat_total);
		tv_show_all = (TextView) findViewById(R.id.tv_show_all);
		tv_show_all.setOnClickListener(this);

		// The title bar's right text, labelled 举报 in refreshView, opens the report screen.
		tv_right.setOnClickListener(this);

		bp_ad = (BannerPager) findViewById(R.id.bp_ad);

		loopobj = new ArrayList<StyleDetailItemObj>();

		commentOrReport = new CommentOrReportObj();

		// Plain options for the main picture; the avatar options add a default icon for loading,
		// empty and failed loads and round the bitmap with RoundedBitmapDisplayer.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		options_circle = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_df_mine).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.ic_df_mine).showImageOnFail(R.drawable.ic_df_mine).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.RGB_565).build();

		shareData = new ShareObj();
		reObj = new RefreshObj();

		intent = new Intent();
	}

	/**
	 * Sets the title texts, the tag layout spacing and link handling in the description.
	 */
	@Override
	protected void refreshView() {
		lv_chatlist.setFocusable(false);
		tv_title.setText("搭配详情");
		tv_right.setText("举报");

		// Tag spacing is built from two dimensions; for example, if dim5 is 5 px and txt29 is 29
		// px, gaps are 20 px across and 15 px down, and each tag is 44 px high.
		int len5 = (int) getResources().getDimension(R.dimen.dim5);
		int len29 = (int) getResources().getDimension(R.dimen.txt29);

		ll_line.setChildViewWidthSpace(len5 * 4);
		ll_line.setChildHeightSpace(len5 * 3);
		ll_line.setChildHeight(len5 * 3 + len29);
		ll_line.setChildWidthRatio(len29);

		tv_description.setAutoLinkMask(Linkify.ALL);
		// Build.VERSION.SDK is a string, so it is parsed before comparing; the branch for
		// HONEYCOMB and later uses setTextIsSelectable, which those versions support, while older
		// ones get focus and click flags so links and long press still work.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
			tv_description.setMovementMethod(LinkMovementMethod.getInstance());// 增加链接导航
			tv_description.setTextIsSelectable(true);
		} else {
			tv_description.setFocusableInTouchMode(true);
			tv_description.setFocusable(true);
			tv_description.setClickable(true);
			tv_description.setLongClickable(true);
			tv_description.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_GOODS_STYLE_DETAIL:
			// Any successful detail load sets RESULT_OK, even before the user changes anything.
			setResult(Activity.RESULT_OK, intent);

			obj = (StyleDetailObj) res.getObject();

			// The main picture fills the screen width at a 3:4 ratio; a width of 1080 gives a
			// height of 1440.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_pic.getLayoutParams();
			layoutParams.width = AppSession.Wid;
			layoutParams.height = (int) (AppSession.Wid * (4d / 3));
			iv_pic.setLayoutParams(layoutParams);

			showId = obj.gettId();

			friendsId = obj.getConsumerId();

			otherId = obj.getConsumerId();

			// Only "0" and "1" set operatorType; any other value leaves the previous one, which is
			// null on the first load.
			if ("0".equals(obj.getIscollect())) {
				operatorType = "1";
			} else if ("1".equals(obj.getIscollect())) {
				operatorType = "0";
			}

			ImageLoader.getInstance().displayImage("http://www.shop.example:8080/" + obj.getBigUrl(), iv_pic, options);
			ImageLoader.getInstance().displayImage("http://www.shop.example:8080/" + obj.getConsumerIcon(), iv_person, options_circle);

			tv_name.setText(obj.getConsumerName());
			tv_address.setText(obj.getPublishAddress());

			if (TextUtils.isEmpty(obj.getPublishAddress())) {
				ll_address.setVisibility(View.GONE);
			}

			// createTime is parsed as a long and shown as date and minute.
			long time = StrParseUtil.parseLong(obj.getCreateTime());
			tv_time.setText(DateUtil.format(time, "yyyy-MM-dd HH:mm"));

			attention_num = StrParseUtil.parseInt(obj.getFansCount());
			// isFans "1" or "3" counts as following: the button turns to its filled style and
			// shows the fan count instead of the word 关注.
			if ("1".equals(obj.getIsFans())
					|| "3".equals(obj.getIsFans())) {
				operator = "0";
				ll_attention.setBackgroundResource(R.drawable.shape_btn_style_detail_add_on);
				iv_attention.setImageResource(R.drawable.ic_style_detail_add_on);
				tv_attention.setTextColor(getResources().getColor(R.color.white));
				tv_attention.setText(StrParseUtil.isOver(attention_num + ""));
			} else {
				operator = "1";
				ll_attention.setBackgroundResource(R.drawable.shape_btn_style_detail_add_off);
				iv_attention.setImageResource(R.drawable.ic_style_detail_add_off);
				tv_attention.setTextColor(getResources().getColor(R.color.tf54212));
				tv_attention.setText("关注");
			}

			// Only "0" and "1" change the heart icon; other values keep the layout's default.
			if ("0".equals(obj.getIspoint())) {
				iv_zan.setImageResource(R.drawable.ic_goods_detail_love_off);
			} else if ("1".equals(obj.getIspoint())) {
				iv_zan.setImageResource(R.drawable.ic_goods_detail_love_on);
			}

			zan_num = StrParseUtil.parseInt(obj.getPointCount());
			tv_zan_num.setText(StrParseUtil.isOver(obj.getPointCount()));

			collect_num = StrParseUtil.parseInt(obj.getCollectCount());
			tv_collect_num.setText(StrParseUtil.isOver(obj.getCollectCount()));

			tv_chat_num.setText(StrParseUtil.isOver(obj.getCommentsCount()));
			tv_share_num.setText(StrParseUtil.isOver(obj.getShareCount()));

			tv_description.setText(obj.getDescription());

			// Each item adds one line "class：brand"; two items give two lines ending in a newline.
			if (obj.getItemList() != null && !obj.getItemList().isEmpty()) {
				ll_brand.setVisibility(View.VISIBLE);
				String content = "";
				for (int i = 0; i < obj.getItemList().size(); i++) {
					content += obj.getItemList().get(i).getClassTypeName() + "：" + obj.getItemList().get(i).getBrandName() + "\n";
				}
				tv_style_content.setText(content);
			} else {
				ll_brand.setVisibility(View.GONE);
			}

			tv_chat_total.setText("评论（" + obj.getCommentsCount() + "条）");

			// Caps the inline list at ten; with 25 comments only the first ten show, and the rest
			// are reached through tv_show_all.
			mList.clear();
			if (obj.getCommentsVoList().size() > 10) {// 限制显示评论条目
				for (int i = 0; i < 10; i++) {
					mList.add(obj.getCommentsVoList().get(i));
				}
			} else {
				mList.addAll(obj.getCommentsVoList());
			}

			// 重新加载时先清空已有标签
			ll_line.removeAllViews();
			if (obj.getLabelList() != null && !obj.getLabelList().isEmpty()) {
				ll_tag.setVisibility(View.VISIBLE);
				for (int j = 0; j < obj.getLabelList().size(); j++) {
					TextView t = (TextView) getLayoutInflater().inflate(R.layout.ll_item_tag, null);
					t.setText(obj.getLabelList().get(j).getName());
					ll_line.addView(t);
				}
			} else {
				ll_tag.setVisibility(View.GONE);
			}

			// The same item list feeds the goods banner built by startScroll.
			if (obj.getItemList() != null && !obj.getItemList().isEmpty()) {
				ll_goods.setVisibility(View.VISIBLE);

				loopobj.clear();
				loopobj.addAll(obj.getItemList());
				startScroll(loopobj);
			} else {
				ll_goods.setVisibility(View.GONE);
			}

			// Needed after mList is refilled so the list view redraws the new comments.
			adapter.notifyDataSetChanged();

			// The comment and report screens read these ids from commentOrReport.
			commentOrReport.setShowId(showId);
			commentOrReport.setLookId(lookId);

			sv_detail.smoothScrollTo(0, 0);
			break;
		// reObj records the operator just sent before it is flipped; the state and counter then
		// change locally, and the detail is reloaded so the server's counts replace them.
		case InterfaceFinals.INF_ATTENTION_FRIENDS:
			reObj.setIsA(operator);
			intent.putExtra("data", reObj);
			setResult(Activity.RESULT_OK, intent);
			if ("0".equals(operator)) {
				showToast("取消关注成功");
				operator = "1";
				attention_num--;
				ll_attention.setBackgroundResource(R.drawable.shape_btn_style_detail_add_off);
				iv_attention.setImageResource(R.drawable.ic_style_detail_add_off);
				tv_attention.setTextColor(getResources().getColor(R.color.tf54212));
				tv_attention.setText("关注");
			} else if ("1".equals(operator)) {
				showToast("关注成功");
				operator = "0";
				ll_attention.setBackgroundResource(R.drawable.shape_btn_style_detail_add_on);
				iv_attention.setImageResource(R.drawable.ic_style_detail_add_on);
				attention_num++;
				tv_attention.setTextColor(getResources().getColor(R.color.white));
				tv_attention.setText(StrParseUtil.isOver(attention_num + ""));
			}
			StyleDetail();
			break;
		// Only a like is possible, so success always lights the heart and adds one, with no
		// reload.
		case InterfaceFinals.INF_ZAN:
			reObj.setIsZ("1");
			intent.putExtra("data", reObj);
			setResult(Activity.RESULT_OK, intent);
			showToast("点赞成功");
			zan_num++;
			iv_zan.setImageResource(R.drawable.ic_goods_detail_love_on);
			tv_zan_num.setText(StrParseUtil.isOver(zan_num + ""));
			break;
		// The server's own message is shown; then the counter moves by one and operatorType flips
		// so the next tap does the opposite.
		case InterfaceFinals.INF_COLLECT:
			reObj.setIsC(operatorType);
			intent.putExtra("data", reObj);
			setResult(Activity.RESULT_OK, intent);
			showToast(res.getMessage());

			if ("0".equals(operatorType)) {
				collect_num--;
				operatorType = "1";
			} else if ("1".equals(operatorType)) {
				collect_num++;
				operatorType = "0";
			}
			tv_collect_num.setText(StrParseUtil.isOver(collect_num + ""));
			break;
		// The share count is replaced with the reply object's string form, without the isOver
		// formatting the other counters use.
		case InterfaceFinals.INF_SHARE:
			tv_share_num.setText(String.valueOf(res.getObject()));
			break;
		}
	}

	/**
	 * Groups the items into banner pages of three icons and fills the last page with empty
	 * strings; seven items give pages 0–2, 3–5 and 6 with two blanks, since 7/3*3 is 6.
	 */
	public void startScroll(ArrayList<StyleDetailItemObj> temp) {
		ArrayList<ImageThreeObj> list = new ArrayList<ImageThreeObj>();

		ll_dots.removeAllViews();

		for (int i = 0; i < temp.size() / 3; i++) {
			ImageThreeObj obj = new ImageThreeObj();
			obj.setUrl1("http://www.shop.example:8080/" + temp.get(i * 3).getIcon());
			obj.setUrl2("http://www.shop.example:8080/" + temp.get(i * 3 + 1).getIcon());
			obj.setUrl3("http://www.shop.example:8080/" + temp.get(i * 3 + 2).getIcon());
			list.add(obj);
		}

		if (temp.size() % 3 == 1) {
			ImageThreeObj obj = new ImageThreeObj();
			obj.setUrl1("http://www.shop.example:8080/" + temp.get(temp.size() / 3 * 3).getIcon());
			obj.setUrl2("");
			obj.setUrl3("");
			list.add(obj);
		} else if (temp.size() % 3 == 2) {
			ImageThreeObj obj = new ImageThreeObj();
			obj.setUrl1("http://www.shop.example:8080/" + temp.get(temp.size() / 3 * 3).getIcon());
			obj.setUrl2("http://www.shop.example:8080/" + temp.get(temp.size() / 3 * 3 + 1).getIcon());
			obj.setUrl3("");
			list.add(obj);
		}

		// The tap handler indexes loopobj directly by the reported position and ignores positions
		// past its end.
		BannerThreeAdapter adapter = new BannerThreeAdapter(this, list, -1);
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				if (position < loopobj.size())
					startActivity(GoodsDetailActivity.class, loopobj.get(position).gettId());
			}
		});
		bp_ad.setAdapter(adapter);
		// One dot per page, so the dot count matches list.size().
		bp_ad.setOvalLayout(this, ll_dots, list.size(), R.drawable.selector_dot);
		bp_ad.setCanScroll(false);
	}

	/**
	 * Most actions send a signed-out user to login with OtherFinals.LOGIN, and an OK return
	 * reloads the detail; the author row and the full comment list don't need login.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zan:
			if (getUserData() == null) {
				startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
			} else {
				// 点赞
				Zan();
			}
			break;
		case R.id.ll_collect:
			if (getUserData() == null) {
				startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
			} else {
				// 收藏
				Collect();
			}
			break;
		case R.id.tv_right:
			// 举报
			if (getUserData() == null) {
				startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
			} else {
				commentOrReport.setType("举报");
				startActivity(ChatOrReportActivity.class, commentOrReport);
			}
			break;
		case R.id.ll_share:
			// 分享, once the detail is loaded
			if (getUserData() == null) {
				startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
			} else if (obj != null) {
				// Share content is the app name plus the detail's icon and a fixed share page, so
				// it needs obj loaded.
				shareData.setContent(getResString(R.string.app_name));
				shareData.setImageUrl("http://www.shop.example:8080/" + obj.getIcon());
				shareData.setUrl("http://shop.example:8080/share.html");
				startActivity(ShareOptionDialog.class, shareData);
			}
			break;
		case R.id.rl_person:
			// 查看个人信息
			startActivityForResult(UserDetailActivity.class, otherId, OtherFinals.USERDETAIL);
			break;
		case R.id.ll_attention:
			// 关注或者取消关注
			if (getUserData() == null) {
				startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
			} else {
				// Once the detail is loaded, operator says whether this tap follows ("1") or
				// unfollows ("0") the author.
				if (obj != null) {
					Attention();
				}
			}
			break;
		case R.id.ll_chat:
			// 评论
			if (getUserData() == null) {
				startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
			} else {
				commentOrReport.setType("评论");
				// A new comment answers no one, whatever reply was begun before.
				commentOrReport.setCommentsId(null);
				startActivityForResult(ChatOrReportActivity.class, commentOrReport, StyleDetailActivity.CHAT);
			}
			break;
		case R.id.tv_show_all:
			// 显示所有评论
			startActivityForResult(ChatListActivity.class, showId, StyleDetailActivity.ALLCHAT);
			break;
		}
	}

	/**
	 * Only OK results act, and every handled code reloads the detail so counts and comments match
	 * the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CHAT:
			case StyleDetailActivity.ALLCHAT:
				StyleDetail();
				break;
			case OtherFinals.USERDETAIL:// 从个人信息界面返回
			case OtherFinals.LOGIN:// 从登陆界面过来(点击评论or举报or点赞or收藏)
				StyleDetail();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Paired with unregisterReceiver in onDestroy; registration happens once, from getData.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(OtherFinals.BROAD_SHARE);
		// 注册广播
		registerReceiver(mReceiver, myIntentFilter);
	}

	/**
	 * Unregisters the receiver so it stops calling Share after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		// 销毁广播
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Created with the activity, so it already exists when getData registers it.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "com.zenmelia.share" broadcast triggers the share report, which updates the share
			// count.
			if (intent.getAction().equals(OtherFinals.BROAD_SHARE)) {
				Share();
			}
		}
	};
}
