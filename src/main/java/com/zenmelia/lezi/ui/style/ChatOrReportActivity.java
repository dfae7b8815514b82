/*
 * Single text-entry screen that sends a comment, a report or a private message, chosen by the type
 * string in the CommentOrReportObj "data" extra. refreshView sets the title, button text and hint
 * for "评论", "举报" or "私信". The right title button rejects empty text and otherwise calls the
 * matching request with the logged-in user's id. onSuccess shows a toast, sets RESULT_OK only for
 * comments and reports, then hides the keyboard and finishes. The back arrow and the back key also
 * hide the keyboard and finish, without setting a result.
 */
package com.zenmelia.lezi.ui.style;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.CommentOrReportObj;
import com.zenmelia.lezi.util.DeviceUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 评论、举报或私信
 */
public class ChatOrReportActivity extends BaseInteractActivity {

	private EditText et_content;

	private String type;
	private CommentOrReportObj data;

	public ChatOrReportActivity() {
		super(R.layout.act_chat_or_report);
	}

	@Override
	protected void getData() {
		data = (CommentOrReportObj) getIntent().getSerializableExtra("data");
		// The "data" extra is required, since type is read from it here with no null check.
		type = data.getType();
	}

	private void Comment() {
		Type t = Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.INF_COMMENT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("showId", data.getShowId());//秀Id
		params.put("userId", getLoginUserId());//用户Id
		// commentsId is the id of the comment being replied to, filled in by ChatListActivity from
		// the tapped row.
		params.put("commentsId", data.getCommentsId());//评论Id
		params.put("content", et_content.getText().toString());//评论内容
		task.execute(params);// 在此传入参数
	}

	private void Report() {
		Type t = Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.INF_REPORT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		// Reports send lookId from the same object instead of showId.
		params.put("lookId", data.getLookId());
		params.put("content", et_content.getText().toString());//举报内容
		task.execute(params);// 在此传入参数
	}
	private void SendMsg() {
		Type t = Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.INF_SEND_MSG);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		// The recipient's id goes under "userId1", next to the sender's "userId".
		params.put("userId1", data.getOtherId());//对方用户Id
		params.put("content", et_content.getText().toString());//私信内容
		task.execute(params);// 在此传入参数
	}

	@Override
	protected void findView() {
		et_content = (EditText) findViewById(R.id.et_content);

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A type matching none of the three strings falls through every branch, so the
				// button then does nothing.
				if ("评论".equals(type)) {
					if (TextUtils.isEmpty(et_content.getText().toString())) {
						showToast("评论不能为空");
					} else {
						Comment();
					}
				} else if ("举报".equals(type)) {
					if (TextUtils.isEmpty(et_content.getText().toString())) {
						showToast("举报详情不能为空");
					} else {
						Report();
					}
				} else if("私信".equals(type)){
					if(TextUtils.isEmpty(et_content.getText().toString())){
						showToast("私信不能为空");
					}else{
						SendMsg();
					}
				}
			}
		});

		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideEditText();
			}

		});

	}

	@Override
	protected void refreshView() {
		if ("评论".equals(type)) {
			tv_title.setText("评论");
			tv_right.setText("发送");
			et_content.setHint("请输入您的评论...");
		} else if ("举报".equals(type)) {
			tv_title.setText("举报");
			tv_right.setText("提交");
			et_content.setHint("请输入您的举报详情...");
		}else if("私信".equals(type)){
			tv_title.setText("私信");
			tv_right.setText("发送");
			et_content.setHint("详情...");
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_COMMENT:
			showToast("评论成功");
			// Only comments and reports set RESULT_OK, which is what makes ChatListActivity reload
			// its list; a private message closes without a result.
			setResult(RESULT_OK);
			break;
		case InterfaceFinals.INF_REPORT:
			showToast("举报信息提交成功");
			setResult(RESULT_OK);
			break;
		case InterfaceFinals.INF_SEND_MSG:
			showToast("发送私信成功");
			break;
		}
		
		// Runs for every response code, so any successful request closes the screen.
		hideEditText();

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled, by hiding the keyboard and finishing; the method returns
		// false for every key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			hideEditText();
		}
		return false;
	}

	/**
	 * 隐藏软键盘并退出Activity
	 */
	private void hideEditText() {
		// Hides the keyboard, using et_content as its view, before the activity finishes.
		DeviceUtil.hideKeyboard(ChatOrReportActivity.this, et_content);
		finish();
	}

}
