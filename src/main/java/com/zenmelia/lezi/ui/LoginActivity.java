/*
 * Signs a user in, either by posting a login name and password to the login interface or by
 * logging in through a ShareSDK account (Sina Weibo, QQ or WeChat) and posting its user id to the
 * other-login interface. onClick starts both paths. The password path goes straight to Login. For
 * the third-party path, ClearOther removes stored accounts first. authorize then either uses a
 * platform that is already valid or asks the SDK for the user's info. The listener callbacks for
 * that request post messages through UIHandler to handleMessage, which calls OtherLogin on
 * completion. Server replies reach onSuccess, keyed by interface code, and each success path ends
 * in hideEditText, which sets RESULT_OK and finishes.
 */
package com.zenmelia.lezi.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.util.DeviceUtil;
import com.zenmelia.lezi.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own click listener, ShareSDK platform listener and Handler.Callback, so SDK results
 * posted with this as the callback come back into handleMessage on this instance.
 */
public class LoginActivity extends BaseInteractActivity implements
				View.OnClickListener, PlatformActionListener,
				Handler.Callback{

	private ImageView iv_sina, iv_qq, iv_wchat;
	private EditText et_username, et_psw;
	private TextView tv_login, tv_register, tv_forget_psw;

	/**
	 * Values of msg.what that handleMessage switches on.
	 */
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	public LoginActivity() {
		super(R.layout.act_login);
	}

	@Override
	protected void getData() {

	}

	/**
	 * Sends the login name as typed and the password lower-cased with Locale.ROOT, so the casing
	 * does not depend on the device locale and matches the lower-casing used at registration; the
	 * reply is parsed as a UserObj and reaches onSuccess under INF_LOGIN.
	 */
	@SuppressLint("DefaultLocale")
	private void Login() {
		Type t = UserObj.class;
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t,
						InterfaceFinals.INF_LOGIN);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginName", et_username.getText().toString());
		params.put("password", et_psw.getText().toString().toLowerCase(Locale.ROOT));
		task.execute(params);
	}

	/**
	 * 第三方登陆请求
	 * 
	 * @param plat
	 */
	private void OtherLogin(Platform plat) {
		// The platform name becomes the type code from getOtherId, and the user id the SDK stored
		// for that platform becomes otherId; the reply reaches onSuccess under INF_OTHERLOGIN.
		String otherType = getOtherId(plat.getName());
		String otherId = plat.getDb().getUserId();
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this,
						UserObj.class, InterfaceFinals.INF_OTHERLOGIN);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("otherId", otherId);
		params.put("type", otherType);
		task.execute(params);
	}

	/**
	 * Maps a ShareSDK platform name to the type code sent to the server: Sina Weibo gives "1", QQ
	 * "2" and WeChat "3", and any other name gives an empty string.
	 */
	private String getOtherId(String name) {
		if (SinaWeibo.NAME.equals(name))
			return "1";
		else if (QQ.NAME.equals(name))
			return "2";
		else if (Wechat.NAME.equals(name))
			return "3";
		else
			return "";
	}
	
	@Override
	protected void findView() {
		iv_sina = (ImageView) findViewById(R.id.iv_sina);
		iv_sina.setOnClickListener(this);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_qq.setOnClickListener(this);
		iv_wchat = (ImageView) findViewById(R.id.iv_wchat);
		iv_wchat.setOnClickListener(this);

		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		tv_forget_psw = (TextView) findViewById(R.id.tv_forget_psw);
		tv_forget_psw.setOnClickListener(this);

		et_username = (EditText) findViewById(R.id.et_username);
		et_psw = (EditText) findViewById(R.id.et_psw);

		// The title bar's left button leaves through hideEditText, so it also sets RESULT_OK and
		// hides the keyboard.
		iv_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideEditText();
			}
		});
	}

	@Override
	protected void refreshView() {
		tv_title.setText("登录");
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Replies are told apart by the interface code each BaseAsyncTask was created with.
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_LOGIN:
			showToast("登录成功！");
			UserObj user = (UserObj) res.getObject();
			setUserData(user);
			PreferencesUtil.setPreferences(LoginActivity.this,
					PreferenceFinals.NEWSTYLE, true);
			hideEditText();
			break;
		case InterfaceFinals.INF_OTHERLOGIN:
			UserObj user_other = (UserObj) res.getObject();
			// A third-party account that is missing its sex, name or city id is not stored; it is
			// sent to ComplementUserinfoActivity with its id instead. Either way this screen
			// finishes afterwards.
			if(TextUtils.isEmpty(user_other.getSex()) || TextUtils.isEmpty(user_other.getName()) || TextUtils.isEmpty(user_other.getDowntownId())){
				startActivity(ComplementUserinfoActivity.class, user_other.gettId());
			}else{
				setUserData(user_other);
				PreferencesUtil.setPreferences(LoginActivity.this,
						PreferenceFinals.NEWSTYLE, true);
				showToast("登录成功！");
				startActivity(HomeActivity.class);
			}
			hideEditText();
			break;
		}
	}

	/**
	 * Removes any stored authorization for all three platforms and asks the SDK to drop cookies on
	 * authorize, so each third-party button starts a fresh authorization instead of reusing the
	 * last account.
	 */
	private void ClearOther() {
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.removeAccount();
		Platform tencent = ShareSDK.getPlatform(Wechat.NAME);
		tencent.removeAccount();
		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		qzone.removeAccount();
		ShareSDK.removeCookieOnAuthorize(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sina:
			ClearOther();
			authorize(SinaWeibo.NAME);
			break;
		case R.id.iv_wchat:
			ClearOther();
			authorize(Wechat.NAME);
			break;
		case R.id.tv_forget_psw:
			startActivity(ForgetPswActivity.class);
			break;
		case R.id.tv_register:
			startActivity(RegisterActivity.class);
			break;
		case R.id.tv_login:
			// An empty field stops the login with a toast, and break leaves the switch before
			// Login runs; the name field is checked before the password field.
			if(TextUtils.isEmpty(et_username.getText().toString())){
				showToast("请输入手机号或邮箱");
				break;
			}
			if(TextUtils.isEmpty(et_psw.getText().toString())){
				showToast("请输入密码");
				break;
			}
			Login();
			break;
		case R.id.iv_qq:
			ClearOther();
			authorize(QQ.NAME);
			break;
		}
	}

	/**
	 * If the platform already reports a valid authorization, it goes straight to OtherLogin.
	 * Otherwise this activity becomes its listener, and showUser(null) requests the current user's
	 * info; the result arrives in onComplete, onCancel or onError.
	 */
	private void authorize(String type) {
		Platform plat = ShareSDK.getPlatform(this, type);
		if (plat.isValid()) {
			OtherLogin(plat);
		} else {
			plat.setPlatformActionListener(this);
			plat.SSOSetting(true);
			// 获取用户资料
			plat.showUser(null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_LOGIN: {
				showToast(getString(R.string.logining, msg.obj));
			} break;
			case MSG_AUTH_CANCEL: {
				showToast(getResString(R.string.auth_cancel));
			} break;
			case MSG_AUTH_ERROR: {
				showToast(getResString(R.string.auth_error));
			} break;
			case MSG_AUTH_COMPLETE: {
				showToast(getResString(R.string.auth_complete));
				String platform = (String) msg.obj;
				OtherLogin(ShareSDK.getPlatform(platform));
			} break;
	   }
	    return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action started by showUser is reported; callbacks for other actions
		// are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
	        UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}
	
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
	        // Only the platform name travels in msg.obj, and handleMessage fetches the Platform
	        // again with ShareSDK.getPlatform.
	        Message msg = new Message();
	        msg.what = MSG_AUTH_COMPLETE;
	        msg.obj = platform.getName();
	        UIHandler.sendMessage(msg, this);
		}
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
	        UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// Errors are logged for every action, not only for the user-info request.
		t.printStackTrace();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through hideEditText, and returning false leaves the key to default
		// handling as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideEditText();
			}
		return false;
	}

	/**
	 * Sets RESULT_OK before finishing, so the calling screen gets OK whether the user logged in or
	 * simply left.
	 */
	private void hideEditText() {
		setResult(RESULT_OK);
		DeviceUtil.hideKeyboard(this, et_username);
		DeviceUtil.hideKeyboard(this, et_psw);
		finish();
	}
}
