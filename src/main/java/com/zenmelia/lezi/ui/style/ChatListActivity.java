/*
 * Lists every comment on one show, whose id arrives as the "data" string extra, and lets the user
 * reply to a comment. getChatList requests INF_GET_COMMENT_LIST with that id, and onSuccess
 * refills mList, which the adapter shares, then refreshes the view. Tapping a comment icon opens
 * ChatOrReportActivity with request code CHAT. An OK result reloads the list and sets isRefresh,
 * so that finish() returns RESULT_OK to this screen's own caller.
 */
package com.zenmelia.lezi.ui.style;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.internal.$Gson$Types;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.ChatListAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.CommentOrReportObj;
import com.zenmelia.lezi.obj.StyleDetailCommentsListObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表
 */
public class ChatListActivity extends BaseInteractActivity {

	private ListView lv_chat;

	/**
	 * The same instance is handed to ChatListAdapter, so it must be cleared and refilled in place,
	 * never reassigned.
	 */
	private ArrayList<StyleDetailCommentsListObj> mList;
	private String data;
	private ChatListAdapter adapter;
	/**
	 * One object is reused for every reply; each tap overwrites its show id, type and comment id
	 * before it is passed on.
	 */
	private CommentOrReportObj commentOrReport;

	private boolean isRefresh = false;

	private static final int CHAT = 0;

	public ChatListActivity() {
		super(R.layout.act_chat_list);
	}

	@Override
	protected void getData() {
		commentOrReport = new CommentOrReportObj();
		data = getIntent().getStringExtra("data");
		getChatList();
	}

	/**
	 * 获取评论列表
	 */
	private void getChatList() {
		// Builds the runtime type ArrayList<StyleDetailCommentsListObj> for the task, matching the
		// cast of res.getObject() in onSuccess.
		Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
				StyleDetailCommentsListObj.class);
		BaseAsyncTask<ArrayList<StyleDetailCommentsListObj>> task = new BaseAsyncTask<ArrayList<StyleDetailCommentsListObj>>(
				this, t, InterfaceFinals.INF_GET_COMMENT_LIST);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("showId", data);
		task.execute(params);// 在此传入参数
	}

	@Override
	protected void findView() {
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		mList = new ArrayList<StyleDetailCommentsListObj>();
		adapter = new ChatListAdapter(this, mList);
		lv_chat.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.iv_comment:
					commentOrReport.setShowId(data);
					// The type must be exactly "评论", the string ChatOrReportActivity compares to
					// choose comment mode.
					commentOrReport.setType("评论");
					commentOrReport.setCommentsId(mList.get(position).gettId());
					startActivityForResult(ChatOrReportActivity.class, commentOrReport, CHAT);
					break;
				}

			}
		});
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	@Override
	protected void refreshView() {
		tv_title.setText("所有评论");
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_COMMENT_LIST:
			ArrayList<StyleDetailCommentsListObj> obj = (ArrayList<StyleDetailCommentsListObj>) res
					.getObject();
			// The list is cleared before the empty check, so an empty or null response also
			// empties the visible list and shows err_none.
			mList.clear();
			if (obj == null || obj.isEmpty()) {
				showToast(getResString(R.string.err_none));
			} else {
				mList.addAll(obj);
			}
			adapter.notifyDataSetChanged();
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case CHAT:
				isRefresh = true;
				getChatList();
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		// isRefresh becomes true only after a reply returned RESULT_OK, which tells the caller
		// that the comments changed.
		if (isRefresh) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

}
