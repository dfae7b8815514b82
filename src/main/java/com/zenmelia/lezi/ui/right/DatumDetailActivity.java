/*
 * Shows the logged-in user's profile and links to related screens. getData requests fresh user
 * info. onSuccess stores the returned UserObj with setUserData and reruns refreshView, which reads
 * everything back through getUserData, so the screen always draws the stored copy. One onClick
 * sends each tapped view id to the icon viewer, the publish and collect lists, the fans and
 * attention lists, the edit screen or the password screen. A RESULT_OK return from the edit screen
 * fetches the profile again, and leaving by the back arrow or the back key reports RESULT_OK to
 * the caller.
 */
package com.zenmelia.lezi.ui.right;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.ui.user.HotUserActivity;
import com.zenmelia.lezi.util.ConstantUtil;
import com.zenmelia.lezi.util.DateUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.HashMap;

/**
 * 我的模块，我的资料界面
 * 
 */
public class DatumDetailActivity extends BaseInteractActivity implements
		View.OnClickListener {

	// 点击修改按钮，弹出的编辑
	private static final int EDIT = 1;

	// View
	private ImageView iv_pic;
	private TextView tv_nickname;
	private TextView tv_join_time;
	private TextView tv_prefrence;
	private LinearLayout ll_mypublish;
	private LinearLayout ll_mycollet;
	private TextView tv_publish_number;
	private TextView tv_collect_number;
	private LinearLayout ll_myfans;
	private LinearLayout ll_myattention;
	private TextView tv_fans_number;
	private TextView tv_attention_number;
	private TextView tv_sex;
	private TextView tv_city;
	private TextView tv_birthday;
	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_edit;

	// image
	private DisplayImageOptions options;

	public DatumDetailActivity() {
		super(R.layout.act_datum_detail);
	}

	@Override
	protected void getData() {
		getUserInfo();
	}
	
	//获取个人信息
	private void getUserInfo(){
		// Tagging the task with INF_GET_USERINFO routes its reply to the matching case in
		// onSuccess. The only parameter is the logged-in id under tId.
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this,
				UserObj.class,InterfaceFinals.INF_GET_USERINFO);
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("tId", getLoginUserId());
		task.execute(params);
	}

	@Override
	protected void findView() {
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_join_time = (TextView) findViewById(R.id.tv_join_time);
		tv_prefrence = (TextView) findViewById(R.id.tv_prefrence);
		tv_publish_number = (TextView) findViewById(R.id.tv_publish_number);
		tv_collect_number = (TextView) findViewById(R.id.tv_collect_number);
		tv_fans_number = (TextView) findViewById(R.id.tv_fans_number);
		tv_attention_number = (TextView) findViewById(R.id.tv_attention_number);

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		ll_mypublish = (LinearLayout) findViewById(R.id.ll_mypublish);
		ll_mypublish.setOnClickListener(this);
		ll_mycollet = (LinearLayout) findViewById(R.id.ll_mycollet);
		ll_mycollet.setOnClickListener(this);
		ll_myfans = (LinearLayout) findViewById(R.id.ll_myfans);
		ll_myfans.setOnClickListener(this);
		ll_myattention = (LinearLayout) findViewById(R.id.ll_myattention);
		ll_myattention.setOnClickListener(this);

		// 头像
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_df_mine)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.ic_df_mine)
				.showImageOnFail(R.drawable.ic_df_mine).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1000))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Runs again after each successful fetch, so every field is set on every branch, including to
	 * "". Otherwise a stale value from an earlier user object could stay on screen.
	 */
	@Override
	protected void refreshView() {
		tv_title.setText("我的资料");
		tv_right.setText("修改密码");
		UserObj user = getUserData();
		//第三方账号不能修改密码
		if(TextUtils.isEmpty(user.getOtherId())){
			tv_right.setVisibility(View.VISIBLE);
		}else{
			tv_right.setVisibility(View.INVISIBLE);
		}
		// The icon path is appended to a fixed server prefix. The options built in findView show
		// the default mine drawable while loading, for an empty URI and on failure. They also
		// round the image with a radius of 1000 and cache it in memory and on disk.
		ImageLoader.getInstance().displayImage("http://www.app-server.example:8080/" + user.getIcon(), iv_pic,
				options);
		tv_nickname.setText(user.getName());
		// createTime is handled as a long timestamp and shown as a year-month-day date after the
		// join-time label.
		long time = StrParseUtil.parseLong(user.getCreateTime());
		tv_join_time.setText("加入时间：" + DateUtil.format(time, "yyyy-MM-dd"));
		tv_prefrence.setText(user.getPreference());
		tv_publish_number.setText(user.getPublishCount());
		tv_collect_number.setText(user.getCollectCount());
		tv_fans_number.setText(user.getFansCount());
		tv_attention_number.setText(user.getAttentionCount());

		tv_sex.setText(ConstantUtil.getSexName(user.getSex()));
		// A city is shown only when both parts are present. Province "A" and downtown "B" give "A
		// B", while a missing part leaves the field blank rather than showing half a location.
		if(TextUtils.isEmpty(user.getProvinceName()) || TextUtils.isEmpty(user.getDowntownName())){
			tv_city.setText("");
		}else{
			tv_city.setText(user.getProvinceName() + " " + user.getDowntownName());
		}
		tv_birthday.setText(user.getBrithDay());
		// A unit is added only to a non-empty value, so "170" becomes "170cm" and an empty height
		// stays blank instead of showing a bare "cm". Weight below works the same way with "kg".
		if(!TextUtils.isEmpty(user.getHeight())){
			tv_height.setText(user.getHeight() + "cm");
		}else{
			tv_height.setText("");
		}
		if(!TextUtils.isEmpty(user.getWeight())){
			tv_weight.setText(user.getWeight() + "kg");
		}else{
			tv_weight.setText("");
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		//获取个人信息
		case InterfaceFinals.INF_GET_USERINFO:
			// The user object is stored before refreshView runs, because refreshView reads from
			// getUserData and not from this reply.
			UserObj obj = (UserObj) res.getObject();
			setUserData(obj);
			refreshView();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pic:
			startActivity(MyIconBigActivity.class, getUserData().getIcon());
			break;
		// The publish and collect entries open the same MyPublishActivity and differ only by the
		// string passed, "发布" or "收藏".
		case R.id.ll_mypublish:
			startActivity(MyPublishActivity.class, "发布");
			break;
		case R.id.ll_mycollet:
			startActivity(MyPublishActivity.class, "收藏");
			break;
		// The fans and attention entries both open HotUserActivity, each with a fresh SearchObj
		// whose type, "fans" or "attention", picks the list.
		case R.id.ll_myfans:
			SearchObj searchfans=new SearchObj();
			searchfans.setType("fans");
			startActivity(HotUserActivity.class,searchfans);
			break;
		case R.id.ll_myattention:
			SearchObj searchattention=new SearchObj();
			searchattention.setType("attention");
			startActivity(HotUserActivity.class,searchattention);
			break;
		case R.id.tv_edit:
			// The EDIT request code ties this launch to the refetch in onActivityResult.
			startActivityForResult(EditMyInfoActivity.class, null, EDIT);
			break;
		case R.id.iv_left:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tv_right:
			startActivity(ChangePswActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes are ignored. For EDIT, a RESULT_OK return reloads the profile from
		// the server so the saved edits appear.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case EDIT:
				//保存成功
				getUserInfo();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches the back arrow: it reports RESULT_OK to the caller and finishes. It then returns
		// false, so the key is not reported as consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回按钮逻辑
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}
}
