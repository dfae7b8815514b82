/*
 * Lets the logged-in user change their password. The title bar's save button checks the three
 * fields in a fixed order and calls ChangePsw only when every check passes. ChangePsw sends the
 * user id with the old and new passwords, both lowercased, to the change-password interface. The
 * async reply comes back to onSuccess, which shows a toast and closes the screen through
 * hideEditText. The back arrow and the back key leave the same way.
 */
package com.zenmelia.lezi.ui.right;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * 修改密码
 * 
 */
public class ChangePswActivity extends BaseInteractActivity {

	// View
	private EditText et_oldpsw;
	private EditText et_newpsw;
	private EditText et_newpsw_check;

	public ChangePswActivity() {
		super(R.layout.act_change_psw);
	}

	@Override
	protected void getData() {

	}

	@SuppressLint("DefaultLocale")
	private void ChangePsw() {
		// Tagging the task with INF_CHANGE_PSW lets onSuccess pick out this reply by its code.
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this,
				UserObj.class, InterfaceFinals.INF_CHANGE_PSW);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tId", getLoginUserId());
		// 密码不区分大小写，统一转为小写提交
		params.put("oldPassword", et_oldpsw.getText().toString()
				.toLowerCase(Locale.ROOT));
		params.put("newPassword", et_newpsw.getText().toString()
				.toLowerCase(Locale.ROOT));
		task.execute(params);
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void findView() {
		et_oldpsw = (EditText) findViewById(R.id.et_oldpsw);
		et_newpsw = (EditText) findViewById(R.id.et_newpsw);
		et_newpsw_check = (EditText) findViewById(R.id.et_newpsw_check);
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure. For example, a new password
				// of "abc123" passes the empty checks but fails the length check at 6 characters,
				// so the confirmation is never looked at. The confirmation is compared ignoring
				// case, which matches the lowercasing on submit: "Abcdefgh" and "abcdefgh" count
				// as equal and are both sent as "abcdefgh".
				if (TextUtils.isEmpty(et_oldpsw.getText().toString())) {
					ChangePswActivity.this.showToast("原密码不能为空");
				} else if (TextUtils
						.isEmpty(et_newpsw.getText().toString())) {
					ChangePswActivity.this.showToast("新密码不能为空");
				} else if (et_newpsw.getText().toString().length() < 8) {
					ChangePswActivity.this.showToast("8-12位数字或英文，不区分大小写");
				} else if (TextUtils.isEmpty(et_newpsw_check.getText()
						.toString())) {
					ChangePswActivity.this.showToast("确认新密码不能为空");
				} else if (!et_newpsw
						.getText()
						.toString()
						.equalsIgnoreCase(
								et_newpsw_check.getText().toString())) {
					ChangePswActivity.this.showToast("两次密码不一致");
				} else {
					ChangePsw();
				}
			}
		});
		// 设置监听
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideEditText();
			}
		});
	}

	@Override
	protected void refreshView() {
		tv_title.setText("修改密码");
		tv_right.setText("保存");
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_CHANGE_PSW:
			showToast("修改密码成功");
			hideEditText();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回按钮逻辑
			hideEditText();
		}
		// Returns false after any back handling, so the key is not reported as consumed here.
		return false;
	}

	/**
	 * Shared exit for the back arrow, the back key and a successful change. It hides the keyboard
	 * for each of the three fields before finish.
	 */
	private void hideEditText() {
		DeviceUtil.hideKeyboard(this, et_oldpsw);
		DeviceUtil.hideKeyboard(this, et_newpsw);
		DeviceUtil.hideKeyboard(this, et_newpsw_check);
		finish();
	}
}
