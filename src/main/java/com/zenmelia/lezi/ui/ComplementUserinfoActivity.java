/*
 * Collects a nickname, a gender and a city for the user named by the "data" extra, and sends them
 * to the complete-info endpoint. The city comes back from YourCityActivity through
 * onActivityResult and is kept in yourcity, whose id goes into the request. On success the
 * returned user is stored, the NEWSTYLE preference is set to true, HomeActivity is opened and this
 * screen finishes. Back presses are ignored, so in the shown code a successful submit is the only
 * way off this screen.
 */
package com.zenmelia.lezi.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.obj.YourCityObj;
import com.zenmelia.lezi.util.DeviceUtil;
import com.zenmelia.lezi.util.PreferencesUtil;

import java.util.HashMap;

/**
 * 完善资料
 */
public class ComplementUserinfoActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private LinearLayout ll_your_city;
	private TextView tv_city, tv_upload;
	private EditText et_nickname;
	private ImageView iv_man, iv_woman;

	/**
	 * sex starts at "2", the same value the man icon sets, so the request carries a gender even if
	 * neither icon is tapped.
	 */
	private String sex = "2", tId;
	private static final int CITY = 0;
	private YourCityObj yourcity;

	public ComplementUserinfoActivity() {
		super(R.layout.act_complement_userinfo);
	}

	@Override
	protected void getData() {
		tId = getIntent().getStringExtra("data");
	}

	@Override
	public void onBackPressed() {
	}

	private void ComplementUserInfo() {
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this,
				UserObj.class, InterfaceFinals.INF_COMPLETEOTHERINFO);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", tId);
		params.put("sex", sex);
		params.put("name", et_nickname.getText().toString());
		// yourcity is set only in onActivityResult, after a city has been picked.
		params.put("downtownId", yourcity.getCityId());
		task.execute(params);
	}

	@Override
	protected void findView() {
		ll_your_city = (LinearLayout) findViewById(R.id.ll_your_city);
		ll_your_city.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_upload.setOnClickListener(this);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		iv_man = (ImageView) findViewById(R.id.iv_man);
		iv_man.setOnClickListener(this);
		iv_woman = (ImageView) findViewById(R.id.iv_woman);
		iv_woman.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void refreshView() {
		tv_title.setText("完善信息");
		iv_left.setVisibility(View.INVISIBLE);
		// The button's word stands over it in its frame, and hides with it.
		((View) iv_left.getParent()).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_COMPLETEOTHERINFO:
			showToast("登录成功！");
			this.setResult(RESULT_OK);
			UserObj user = (UserObj) res.getObject();
			setUserData(user);
			// HomeActivity reads this flag and reloads the new-style tab's data when that tab is
			// entered.
			PreferencesUtil.setPreferences(this, PreferenceFinals.NEWSTYLE, true);
			startActivity(HomeActivity.class);
			DeviceUtil.hideKeyboard(this, et_nickname);
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_your_city:
			this.startActivityForResult(YourCityActivity.class, null, CITY);
			break;
		case R.id.iv_man:
			iv_man.setImageResource(R.drawable.iv_man_on);
			iv_woman.setImageResource(R.drawable.iv_woman_off);
			sex = "2";
			break;
		case R.id.iv_woman:
			iv_man.setImageResource(R.drawable.iv_man_off);
			iv_woman.setImageResource(R.drawable.iv_woman_on);
			sex = "1";
			break;
		case R.id.tv_upload:
			// The checks run in order and stop at the first empty field. The city label stands in
			// for a chosen city, because onActivityResult fills it at the same time as yourcity.
			if (TextUtils.isEmpty(et_nickname.getText().toString())) {
				showToast("昵称不能为空");
			} else if (TextUtils.isEmpty(tv_city.getText().toString())) {
				showToast("所在城市不能为空");
			} else {
				ComplementUserInfo();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK, such as a cancelled city pick, keeps the earlier choice
		// and label and skips the base-class handling.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CITY:
				yourcity = (YourCityObj) data
						.getSerializableExtra("data");
				// The label shows the province and the city joined by one space.
				tv_city.setText(yourcity.getProvince() + " "
						+ yourcity.getCity());
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
