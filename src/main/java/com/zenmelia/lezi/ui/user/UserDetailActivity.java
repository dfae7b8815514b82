/*
 * Shows another user's profile and a paged grid of that user's style ("1") or goods ("2") posts,
 * with follow, like and collect actions. getData reads the user id from the intent, then sends the
 * profile and list requests. Every network reply comes back to onSuccess or onFail and is
 * dispatched by its interface code. Fields such as type, pagenum, operator, index and operatorType
 * carry state between the click that sends a request and the reply that updates the screen.
 * Login-gated actions open LoginActivity, and onActivityResult reloads the data when a login or a
 * detail page returns RESULT_OK.
 */
package com.zenmelia.lezi.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.AttentionAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.CommentOrReportObj;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.GoodsListObj;
import com.zenmelia.lezi.obj.RefreshObj;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.ui.LoginActivity;
import com.zenmelia.lezi.ui.goods.GoodsDetailActivity;
import com.zenmelia.lezi.ui.right.MyIconBigActivity;
import com.zenmelia.lezi.ui.style.ChatOrReportActivity;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户详情
 */
public class UserDetailActivity extends BaseInteractActivity implements View.OnClickListener{
	/**
	 * Read from the intent extra "data". It is sent as otherTid, otherUserId and friendsId in the
	 * requests below.
	 */
	private String data;// 其他用户id
	private TextView tv_name,tv_person,tv_prefrence,
	tv_line_left,tv_style,tv_line_right,tv_goods,tv_attention;
	private ImageView iv_pic;// 头像
	private ImageView iv_sex;// 性别

	private LinearLayout ll_arrow_left, ll_arrow_right,ll_attention,ll_style,ll_goods;
	private ImageView iv_attention;// 关注
	private AttentionAdapter adapter;
	private PullToRefreshGridView gv_user_style_goods;
	/**
	 * Chosen by the two tabs and sent as lookOrItem, and as type for like and collect. It also
	 * decides which detail page an item click opens.
	 */
	private String type = "1";// 风格
	private final static int COLOR_ON = R.color.tf54212;
	private final static int COLOR_OFF = R.color.t8b8b8b;

	private DisplayImageOptions options;// 图片缓存的显示配置
	private Intent intent;
	private ArrayList<GoodsListDetailObj> mList;
	/**
	 * pagenum is the zero-based page sent as nextPage, and a value of 0 makes a list reply replace
	 * the grid. attention_num is the fan count shown on the follow button while the user is
	 * followed.
	 */
	private int pagenum = 0,attention_num = 0;
	/**
	 * operator "1" makes the next follow request follow, and "0" makes it unfollow. It is set from
	 * isFriends and flipped after each successful request.
	 */
	private String showId,operator;// 展示id，关注操作
	/**
	 * index is the row of the last like or collect click. zan_number is that row's like count at
	 * click time. now_click is the row whose detail page was opened.
	 */
	private int index,zan_number,now_click;
	private String operatorType;//1是喜欢0是没有喜欢
	private CommentOrReportObj commentOrReport;
	private String url;
	/**
	 * Marks that no user was logged in when the page loaded, so the first detail result after a
	 * login reloads the whole page.
	 */
	private boolean unlogin = false;

	public UserDetailActivity() {
		super(R.layout.act_user_detail);
	}

	@Override
	protected void getData() {
		data = getIntent().getStringExtra("data");
		// Both requests use the id read just above, so the extra must be read first.
		OtherUserDetail();
		OtherList();
		if (getUserData()==null) {
			unlogin = true;
		}
	}

	/**
	 * 其他用户信息
	 */
	private void OtherUserDetail() {
			BaseAsyncTask<UserObj> r = new BaseAsyncTask<UserObj>(this,
					UserObj.class, InterfaceFinals.INF_GET_OTHERUSER_DETAIL);
			HashMap<String, String> map = new HashMap<String, String>();
			// The logged-in user's id is sent alongside the other user's id, so the reply can
			// report isFriends for this pair.
			map.put("tId", getLoginUserId());
			map.put("otherTid", data);
			r.execute(map);
	}

	/**
	 * 风格，合大商品列表数据
	 */
	private void OtherList() {
		BaseAsyncTask<GoodsListObj> r = new BaseAsyncTask<GoodsListObj>(
				this, GoodsListObj.class, InterfaceFinals.INF_GET_OTHERPUBLISH_LIST);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginUserId());
		map.put("lookOrItem", type);
		map.put("otherUserId", data);
		// Converted to a string, for example page 2 becomes "2". onFail lowers it again when the
		// request fails.
		map.put("nextPage", pagenum + "");
		map.put("pageSize", OtherFinals.PAGE_SIZE);
		r.execute(map);
	}
	
	/**
	 * 关注||取消关注
	 */
	private void Attention() {
		BaseAsyncTask<Object> r = new BaseAsyncTask<Object>(this,
				Object.class, InterfaceFinals.INF_ATTENTION_FRIENDS);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginUserId());
		map.put("friendsId", data);
		// Sends the current follow state; onSuccess flips it afterwards.
		map.put("operator", operator);
		r.execute(map);
	}

	/**
	 * 点赞
	 */
	private void Zan() {
		BaseAsyncTask<Object> r = new BaseAsyncTask<Object>(this,
				Object.class, InterfaceFinals.INF_ZAN);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginUserId());
		map.put("showId", showId);
		map.put("type", type);
		r.execute(map);
	}

	// 收藏
	private void Collect() {
		BaseAsyncTask<String> r = new BaseAsyncTask<String>(this,
				String.class, InterfaceFinals.INF_COLLECT);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginUserId());
		map.put("showId", showId);
		map.put("type", type);
		map.put("operatorType", operatorType);//1是喜欢0是没有喜欢
		r.execute(map);
	}
	
	@Override
	protected void findView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_prefrence = (TextView) findViewById(R.id.tv_prefrence);
		tv_line_left = (TextView) findViewById(R.id.tv_line_left);
		tv_style = (TextView) findViewById(R.id.tv_style);
		tv_line_right = (TextView) findViewById(R.id.tv_line_right);
		tv_goods = (TextView) findViewById(R.id.tv_goods);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		// The private-message button gets a listener here, but it stays invisible until the
		// profile reply sets its visibility from the privacy level.
		tv_right.setOnClickListener(this);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		iv_attention = (ImageView) findViewById(R.id.iv_attention);
		
		ll_arrow_left = (LinearLayout) findViewById(R.id.ll_arrow_left);
		ll_arrow_right = (LinearLayout) findViewById(R.id.ll_arrow_right);
		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
		ll_attention.setOnClickListener(this);
		ll_style = (LinearLayout) findViewById(R.id.ll_style);
		ll_style.setOnClickListener(this);
		ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
		ll_goods.setOnClickListener(this);
		

		gv_user_style_goods = (PullToRefreshGridView) findViewById(R.id.gv_user_style_goods);
		mList = new ArrayList<GoodsListDetailObj>();
		adapter = new AttentionAdapter(this, mList);
		gv_user_style_goods.setAdapter(adapter);
		gv_user_style_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Saved so onActivityResult can patch this row with the changes reported by the
				// detail page.
				now_click = position;
				if (type == "1") {
					startActivityForResult(StyleDetailActivity.class,
							mList.get(position).gettId(), OtherFinals.STYLEDETAIL);
				} else if (type == "2") {
					startActivityForResult(GoodsDetailActivity.class,
							mList.get(position).gettId(), OtherFinals.GOODSDETAIL);
				}
			}
		});
		gv_user_style_goods
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting to 0 makes the list reply clear the grid before adding the
						// first page.
						pagenum = 0;
						OtherList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The page is raised before the request; onFail lowers it again so the
						// next pull retries the same page.
						pagenum += 1;
						OtherList();
					}
				});
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				// The post id, collect state and row are captured before any request, because the
				// reply handlers in onSuccess read these fields rather than the clicked view.
				showId = mList.get(position).gettId();
				operatorType = mList.get(position).getOperatorType();
				index = position;
				switch (v.getId()) {
				case R.id.iv_zan:
					// The like count is parsed now so the reply can write count+1; for example
					// "12" becomes "13".
					zan_number = StrParseUtil.parseInt(mList.get(
							position).getPointCount());
					if (getUserData()==null) {
						// Logged-out users are sent to login instead; onActivityResult then
						// reloads the page.
						startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
					}else{
						Zan();
					}
					break;
				case R.id.iv_add:
					if (getUserData()==null) {
						startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
					}else{
						Collect();
					}
					break;
				}
			}
		});
		// Used only for the avatar. ic_df_mine is shown while loading, for an empty URI and on
		// failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_df_mine)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.ic_df_mine)
				.showImageOnFail(R.drawable.ic_df_mine).cacheInMemory(true)
				.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(1000))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Filled with the other user's id when the profile arrives and passed to
		// ChatOrReportActivity for private messages.
		commentOrReport = new CommentOrReportObj();
		intent = new Intent();
	}

	@Override
	protected void refreshView() {
		tv_title.setText("用户详情");
		tv_right.setText("私信");
		// Hidden until the privacy level in the profile reply decides whether messaging is
		// allowed.
		tv_right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Runs first for every reply so the pull-to-refresh spinner stops whatever the request
		// was.
		onCancel(res);
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_OTHERUSER_DETAIL:
			UserObj obj = (UserObj) res.getObject();
			// The icon field is a relative path appended to a fixed host. The raw value is kept in
			// url for the enlarged view.
			ImageLoader.getInstance().displayImage(
					"http://www.app-images.example:8080/" + obj.getIcon(), iv_pic, options);
			url = obj.getIcon();
			commentOrReport.setOtherId(obj.gettId());
			tv_name.setText(obj.getName());
			if ("1".equals(obj.getSex())) {
				iv_sex.setImageResource(R.drawable.iv_woman_on);
			} else if ("2".equals(obj.getSex())) {
				iv_sex.setImageResource(R.drawable.iv_man_on);
			}
			attention_num = StrParseUtil.parseInt(obj.getFansCount());
			// isFriends "1" or "3" counts as already followed. The button then shows the fan count
			// through isOver, and the next tap unfollows.
			if ("1".equals(obj.getIsFriends())||"3".equals(obj.getIsFriends())) {
				operator = "0";
				ll_attention.setBackgroundResource(R.drawable.shape_btn_style_detail_add_on);
				iv_attention.setImageResource(R.drawable.ic_style_detail_add_on);
				tv_attention.setText(StrParseUtil.isOver(attention_num+""));
				tv_attention.setTextColor(getResources().getColor(R.color.white));
			} else {
				operator="1";
				ll_attention.setBackgroundResource(R.drawable.shape_btn_style_detail_add_off);
				iv_attention.setImageResource(R.drawable.ic_style_detail_add_off);
				tv_attention.setText("关注");
				tv_attention.setTextColor(getResources().getColor(R.color.tf54212));
			}
			// Height and weight get units and a slash only when both are present. For example 170
			// and 60 give "170cm/60kg", and only 170 gives "170cm".
			String bir = "",hei="",wei = "";
			if (!TextUtils.isEmpty(obj.getBrithDay())) {
				bir = obj.getBrithDay();
			}
			if (!TextUtils.isEmpty(obj.getHeight())) {
				hei = obj.getHeight()+"cm";
			}
			if (!TextUtils.isEmpty(obj.getWeight())) {
				wei = obj.getWeight()+"kg";
			}
			if (!TextUtils.isEmpty(obj.getWeight())&&!TextUtils.isEmpty(obj.getHeight())) {
				tv_person.setText(bir+"\n"+hei+"/"+wei);
			}else {
				tv_person.setText(bir+"\n"+hei+wei);
			}
			tv_prefrence.setText(obj.getPreference());
			// 按隐私级别决定是否显示私信按钮
			if ("1".equals(obj.getPrivacyLevel())) {
				tv_right.setVisibility(View.INVISIBLE);
			} else if ("2".equals(obj.getPrivacyLevel())) {
				if (getUserData()!=null&&"3".equals(obj.getIsFriends())) {
					tv_right.setVisibility(View.VISIBLE);
				}else{
					tv_right.setVisibility(View.INVISIBLE);
				}
			} else {
					tv_right.setVisibility(View.VISIBLE);
			}
			break;
		case InterfaceFinals.INF_GET_OTHERPUBLISH_LIST:
			GoodsListObj obj_style = (GoodsListObj) res.getObject();
			// The first page replaces the grid, and later pages append. An empty page shows a
			// toast and leaves the current rows.
			if (pagenum == 0) {
				mList.clear();
			}
			if (obj_style.getContent() != null
					&& !obj_style.getContent().isEmpty()) {
				mList.addAll(obj_style.getContent());
			} else {
				showToast(getResources().getString(R.string.err_none));
			}
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_ZAN:
			showToast("点赞成功");
			// Uses the count captured at click time, so a like is shown as exactly one more than
			// that count.
			zan_number++;
			mList.get(index).setIspoint("1");
			mList.get(index).setPointCount(zan_number+"");
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_ATTENTION_FRIENDS:
			// The result carries the operator just sent, so the calling screen learns whether a
			// follow or an unfollow happened.
			intent.putExtra("data", operator);
			setResult(RESULT_OK, intent);
			if ("0".equals(operator)) {
				showToast("取消关注成功");
				operator = "1";
				attention_num--;
				ll_attention.setBackgroundResource(R.drawable.shape_btn_style_detail_add_off);
				iv_attention.setImageResource(R.drawable.ic_style_detail_add_off);
				tv_attention.setText("关注");
				tv_attention.setTextColor(getResources().getColor(R.color.tf54212));
			} else if ("1".equals(operator)) {
				showToast("关注成功");
				operator = "0";
				ll_attention.setBackgroundResource(R.drawable.shape_btn_style_detail_add_on);
				iv_attention.setImageResource(R.drawable.ic_style_detail_add_on);
				attention_num++;
				tv_attention.setTextColor(getResources().getColor(R.color.white));
				tv_attention.setText(StrParseUtil.isOver(attention_num+""));
			}
			// The profile is fetched again so operator, the fan count and the button are
			// re-derived from the server after the local flip.
			OtherUserDetail();
			break;
		case InterfaceFinals.INF_COLLECT:
			showToast(res.getMessage());
			// The collect state is flipped only after the server accepts the request, and the row's
			// iscollect takes the state just made. A value other than "0" or "1" is left unchanged.
			mList.get(index).setIscollect(operatorType);
			if ("0".equals(operatorType)) {
				operatorType = "1";
			}else if ("1".equals(operatorType)) {
				operatorType = "0";
			}
			// Storing the flipped value on the row makes the next collect click on it send the
			// opposite operation.
			mList.get(index).setOperatorType(operatorType);
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		if (res.getInfCode()==InterfaceFinals.INF_GET_OTHERPUBLISH_LIST) {
			// A failed page is rolled back, for example 3 becomes 2, so the next pull-up asks for
			// 3 again. Page 0 stays 0.
			pagenum = pagenum > 0 ? --pagenum : 0;
			// Only list failures stop the refresh spinner here.
			onCancel(res);
		}
		super.onFail(res);
	}
	
	@Override
	public void onCancel(BaseModel res) {
		gv_user_style_goods.onRefreshComplete();
		super.onCancel(res);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pic:
			// Opens the enlarged avatar with the icon path saved from the profile reply.
			startActivity(MyIconBigActivity.class, url);
			break;
		case R.id.tv_right:
			if (getUserData()==null) {
				startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
			}else{
				// The type string is set before starting the screen so the shared object opens as
				// a private message.
				commentOrReport.setType("私信");
				startActivity(ChatOrReportActivity.class, commentOrReport);
			}
			break;
		case R.id.ll_style:
			tv_line_left.setVisibility(View.VISIBLE);
			tv_style.setTextColor(getResources().getColor(
					COLOR_ON));
			ll_arrow_left.setVisibility(View.VISIBLE);
			tv_line_right.setVisibility(View.INVISIBLE);
			tv_goods.setTextColor(getResources().getColor(
					COLOR_OFF));
			ll_arrow_right.setVisibility(View.INVISIBLE);
			// Switching tab resets to page 0, so the reply clears the old tab's rows.
			type = "1";
			pagenum = 0;
			OtherList();
			break;
		case R.id.ll_goods:
			tv_line_left.setVisibility(View.INVISIBLE);
			tv_style.setTextColor(getResources().getColor(
					COLOR_OFF));
			ll_arrow_left.setVisibility(View.INVISIBLE);
			tv_line_right.setVisibility(View.VISIBLE);
			tv_goods.setTextColor(getResources().getColor(
					COLOR_ON));
			ll_arrow_right.setVisibility(View.VISIBLE);
			type = "2";
			pagenum = 0;
			OtherList();
			break;
		case R.id.ll_attention:
			// Following requires a login; without one the login screen opens and the page reloads
			// when it returns.
			if (getUserData()==null) {
				startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
			}else{
				Attention();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super is called only in that case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case OtherFinals.LOGIN:
				pagenum = 0;
				// The login result is passed back to the caller, and both the profile and the
				// first list page are reloaded.
				setResult(RESULT_OK, intent);
				OtherUserDetail();
				OtherList();
				break;
			case OtherFinals.GOODSDETAIL:
			case OtherFinals.STYLEDETAIL:
				// If the page was opened logged out and the user has since logged in, everything
				// is reloaded once instead of patching one row. The break leaves the switch early.
				if (unlogin&&getUserData()!=null) {
					pagenum = 0;
					unlogin = false;
					OtherUserDetail();
					OtherList();
					break;
				}
				// The detail page reports changes in a RefreshObj. Without it the row is left as
				// it was.
				RefreshObj ret = (RefreshObj) data
						.getSerializableExtra("data");
				if (ret != null) {
					if (!TextUtils.isEmpty(ret.getIsC())) {
						mList.get(now_click).setIscollect(
								ret.getIsC());
					}
					if (!TextUtils.isEmpty(ret.getIsZ())) {
						// A non-empty like state adds one to the stored count, for example "5"
						// becomes "6".
						mList.get(now_click).setIspoint(ret.getIsZ());
						mList.get(now_click).setPointCount(
								(StrParseUtil.parseInt(mList.get(
										now_click).getPointCount()) + 1)
										+ "");
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
