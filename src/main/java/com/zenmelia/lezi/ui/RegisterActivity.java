/*
 * Collects a new account's login name, nickname, sex, city and password, checks them in onClick
 * and posts them to the register interface. The city comes from YourCityActivity, which is started
 * for a result. onActivityResult reads the answer into yourcity, and Register sends its province
 * and city ids. On a successful reply, onSuccess stores the user, sets the NEWSTYLE preference,
 * opens HomeActivity and finishes through hideEditText.
 */
package com.zenmelia.lezi.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.zenmelia.lezi.util.ConstantUtil;
import com.zenmelia.lezi.util.DeviceUtil;
import com.zenmelia.lezi.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;

public class RegisterActivity extends BaseInteractActivity implements
				View.OnClickListener {
	private ImageView iv_man, iv_woman;
	private LinearLayout ll_your_city;
	private TextView tv_city, tv_register;
	private EditText et_username, et_nickname,et_psw, et_psw_check;
	/**
	 * Sex code sent to the server; it starts as sexIds[0] and is switched by the man and woman
	 * buttons.
	 */
	private String sex = ConstantUtil.sexIds[0];
	
	public RegisterActivity() {
		super(R.layout.act_register);
	}

	@Override
	protected void getData() {

	}

	/**
	 * Set only in onActivityResult from YourCityActivity's result; Register reads its province id
	 * and city id.
	 */
	private YourCityObj yourcity;
	@SuppressLint("DefaultLocale")
	private void Register() {
		Type t = UserObj.class;
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t,
						InterfaceFinals.INF_REGISTER);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginName", et_username.getText().toString());
		params.put("sex", sex);
		params.put("name", et_nickname.getText().toString());
		params.put("provinceId", yourcity.getProvinceId());
		params.put("downtownId", yourcity.getCityId());
		// Lower-cased with Locale.ROOT to match the case-insensitive confirmation check below; for
		// example, Abcd1234 is sent as abcd1234.
		params.put("password", et_psw.getText().toString().toLowerCase(Locale.ROOT));
		task.execute(params);
	}

	/**
	 * Request code for YourCityActivity, matched again in onActivityResult.
	 */
	private static final int CITY = 0;
	@Override
	protected void findView() {
		ll_your_city = (LinearLayout) findViewById(R.id.ll_your_city);
		ll_your_city.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);

		et_username = (EditText) findViewById(R.id.et_username);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_psw = (EditText) findViewById(R.id.et_psw);
		et_psw_check = (EditText) findViewById(R.id.et_psw_check);
		
		iv_man = (ImageView) findViewById(R.id.iv_man);
		iv_man.setOnClickListener(this);
		iv_woman = (ImageView) findViewById(R.id.iv_woman);
		iv_woman.setOnClickListener(this);

		iv_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideEditText();
			}
		});
	}

	@Override
	protected void refreshView() {
		tv_title.setText("注册");
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_REGISTER:
			showToast("注册成功！");
			UserObj user = (UserObj) res.getObject();
			setUserData(user);
			PreferencesUtil.setPreferences(RegisterActivity.this,
					PreferenceFinals.NEWSTYLE, true);
			startActivity(HomeActivity.class);
			hideEditText();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_man:
			// Each sex button swaps both images, so after a click exactly one shows as on, and
			// sets sex to the matching code.
			iv_man.setImageResource(R.drawable.iv_man_on);
			iv_woman.setImageResource(R.drawable.iv_woman_off);
			sex = ConstantUtil.sexIds[0];
			break;
		case R.id.iv_woman:
			iv_man.setImageResource(R.drawable.iv_man_off);
			iv_woman.setImageResource(R.drawable.iv_woman_on);
			sex = ConstantUtil.sexIds[1];
			break;
		case R.id.ll_your_city:
			// Opens the city picker; the choice comes back in onActivityResult under CITY.
			startActivityForResult(YourCityActivity.class, null, CITY);
			break;
		case R.id.tv_register:
			// Checks run in order, and the first failure shows its toast and breaks out before
			// Register; the city check reads tv_city, which onActivityResult fills once a city is
			// picked.
			if(TextUtils.isEmpty(et_username.getText().toString())){
				showToast("手机号或邮箱不能为空");
				break;
			}
			if(TextUtils.isEmpty(et_nickname.getText().toString())){
				showToast("昵称不能为空");
				break;
			}
			if(TextUtils.isEmpty(tv_city.getText().toString())){
				showToast("所在城市不能为空");
				break;
			}
			if(TextUtils.isEmpty(et_psw.getText().toString())){
				showToast("密码不能为空");
				break;
			}

			// A password shorter than 8 characters is refused, so a 7-character entry stops here.
			if(et_psw.getText().toString().length() < 8) {
				showToast("8-12位数字或英文，不区分大小写");
				break;
			}
			if(TextUtils.isEmpty(et_psw_check.getText().toString())){
				showToast("确认密码不能为空");
				break;
			}
			// The comparison ignores case, in line with the lower-casing in Register, so Abcd1234
			// and abcd1234 count as equal.
			if(!et_psw.getText().toString().equalsIgnoreCase(et_psw_check.getText().toString())){
				showToast("两次密码不一致");
				break;
			}
			Register();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply is read; for CITY, the YourCityObj in the "data" extra is kept
		// and shown as the province, a space, then the city.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case CITY:
				yourcity = (YourCityObj) data.getSerializableExtra("data");
				tv_city.setText(yourcity.getProvince()+" "+yourcity.getCity());
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideEditText();
		}
		return false;
	}

	/**
	 * Hides the keyboard for all four fields before finishing; unlike the login screen, it sets no
	 * result.
	 */
	private void hideEditText() {
		DeviceUtil.hideKeyboard(this, et_username);
		DeviceUtil.hideKeyboard(this, et_nickname);
		DeviceUtil.hideKeyboard(this, et_psw);
		DeviceUtil.hideKeyboard(this, et_psw_check);
		finish();
	}
}
