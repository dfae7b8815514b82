/*
 * Resets a forgotten password with two server calls: one asks for a verification code for a phone
 * number or email, the other sends that name, the code and a new password. Tapping the code button
 * checks the name and calls getCode. When the server answers, onSuccess shows a hint and starts a
 * 60-second MyCount, which disables the button and shows the seconds left until onFinish turns it
 * back on. The save button runs a chain of checks before reSetPsw, and a successful reset, the
 * back key and the left icon all go through hideEditText, which closes the keyboards and finishes.
 */
package com.zenmelia.lezi.ui;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.util.DeviceUtil;
import com.zenmelia.lezi.util.VerifyUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * 重置密码
 */
public class ForgetPswActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private TextView tv_getcode, tv_hint;
	private EditText et_username, et_code, et_new_psw, et_new_psw_check;

	/**
	 * A new timer is made each time a code is sent. onDestroy cancels it so its callbacks stop
	 * changing views after the screen is gone.
	 */
	private MyCount timecount;

	public ForgetPswActivity() {
		super(R.layout.act_forget_psw);
	}

	@Override
	protected void getData() {
	}

	private void getCode() {
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this,
				UserObj.class, InterfaceFinals.INF_RESET_GETCODE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginName", et_username.getText().toString());
		task.execute(params);
	}

	@SuppressLint("DefaultLocale")
	private void reSetPsw() {
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this,
				UserObj.class, InterfaceFinals.INF_RESET_PSW);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginName", et_username.getText().toString());
		// The password is lowercased with the root locale, so the value sent does not depend on
		// the device language. The confirmation check in onClick ignores case to match.
		params.put("password", et_new_psw.getText().toString().toLowerCase(Locale.ROOT));
		params.put("code", et_code.getText().toString());
		task.execute(params);
	}

	@Override
	protected void findView() {
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_right.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_code = (EditText) findViewById(R.id.et_code);
		et_new_psw = (EditText) findViewById(R.id.et_new_psw);
		et_new_psw_check = (EditText) findViewById(R.id.et_new_psw_check);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideEditText();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void refreshView() {
		tv_title.setText("忘记密码");
		tv_right.setText("保存");
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_RESET_GETCODE:
			tv_hint.setVisibility(View.VISIBLE);
			tv_getcode.setBackgroundResource(R.drawable.shape_btn_getcode_off);
			tv_getcode.setTextColor(getResources().getColor(R.color.t9c9c9c));
			// 60000 ms counted in 1000 ms steps gives about sixty ticks before onFinish runs.
			timecount = new MyCount(60000, 1000);
			timecount.start();
			// The button stays unclickable until onFinish, so a second code cannot be requested
			// while the countdown runs.
			tv_getcode.setClickable(false);
			break;
		case InterfaceFinals.INF_RESET_PSW:
			showToast("重置密码成功");
			hideEditText();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getcode:
			if (TextUtils.isEmpty(et_username.getText().toString())) {
				showToast("手机号或邮箱不能为空");
			} else if (!VerifyUtil.isMobileNO(et_username.getText().toString())
					&& !VerifyUtil.isValidEmail(et_username.getText()
							.toString())) {
				showToast("手机号或邮箱不合法");
			} else {
				getCode();
			}
			break;
		case R.id.tv_right:
			if (TextUtils.isEmpty(et_username.getText().toString())) {
				showToast("手机号或邮箱不能为空");
			} else if (!VerifyUtil.isMobileNO(et_username.getText().toString())
					&& !VerifyUtil.isValidEmail(et_username.getText()
							.toString())) {
				showToast("手机号或邮箱不合法");
			} else if (TextUtils.isEmpty(et_code.getText().toString())) {
				showToast("验证码不能为空");
			} else if (TextUtils.isEmpty(et_new_psw.getText().toString())) {
				showToast("新密码不能为空");
			} else if (et_new_psw.getText().toString().length() < 8) {
				showToast("8-12位数字或英文，不区分大小写");
			} else if (TextUtils.isEmpty(et_new_psw_check.getText().toString())) {
				showToast("确认新密码不能为空");
			} else if (!et_new_psw.getText().toString()
					.equalsIgnoreCase(et_new_psw_check.getText().toString())) {
				showToast("两次密码不一致");
			} else {
				reSetPsw();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timecount != null) {
			timecount.cancel();
			timecount = null;
		}
	}

	/** 定义一个倒计时的内部类 **/
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_getcode.setBackgroundResource(R.drawable.shape_btn_getcode_on);
			tv_getcode.setTextColor(getResources().getColor(R.color.white));
			tv_getcode.setText("获取验证码");
			tv_getcode.setClickable(true);
			tv_hint.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 42300 ms left shows "42".
			tv_getcode.setText(millisUntilFinished / 1000 + "");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideEditText();
		}
		// The method returns false even for the back key, after hideEditText has already finished
		// the activity.
		return false;
	}

	/**
	 * hideKeyboard is called for all four fields before finishing, because any one of them may
	 * hold focus.
	 */
	private void hideEditText() {
		DeviceUtil.hideKeyboard(this, et_username);
		DeviceUtil.hideKeyboard(this, et_code);
		DeviceUtil.hideKeyboard(this, et_new_psw);
		DeviceUtil.hideKeyboard(this, et_new_psw_check);
		finish();
	}
}
