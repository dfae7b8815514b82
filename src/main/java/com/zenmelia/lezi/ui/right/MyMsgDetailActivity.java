/*
 * Shows one private conversation, received as a MineMessageContentObj, and lets the user send a
 * reply to the other party. refreshView reads data for the title, so it relies on getData having
 * stored it first. A fetch loads the whole conversation by the other party's id, and a successful
 * send clears the list and fetches it again, so the new message appears as returned by the server.
 * Both the back arrow and the back key hide the keyboard and close the screen.
 */
package com.zenmelia.lezi.ui.right;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.MyMsgDetailAdapter;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.MineMessageContentObj;
import com.zenmelia.lezi.obj.MineMessageDetailListObj;
import com.zenmelia.lezi.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMsgDetailActivity extends BaseInteractActivity {

	private ListView lv_msg_detail;
	private MyMsgDetailAdapter adapter;
	private ArrayList<MineMessageDetailListObj> mList;
	private MineMessageContentObj data;
	private TextView tv_send;
	private EditText et_content;

	public MyMsgDetailActivity() {
		super(R.layout.act_my_msg_detail);
	}

	@Override
	protected void getData() {

		data = (MineMessageContentObj) getIntent().getSerializableExtra("data");
		MessageDetailList();
	}

	private void MessageDetailList() {
		// The Gson parameterized type makes the reply parse into an ArrayList of
		// MineMessageDetailListObj rather than an untyped list.
		BaseAsyncTask<ArrayList<MineMessageDetailListObj>> asyncTask = new BaseAsyncTask<ArrayList<MineMessageDetailListObj>>(
				MyMsgDetailActivity.this, $Gson$Types
						.newParameterizedTypeWithOwner(null, ArrayList.class,
								MineMessageDetailListObj.class),
				InterfaceFinals.INF_GET_MSG_LIST);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginUserId());
		// The conversation is keyed by the other party's tId, the same id used as userId1 when
		// sending.
		map.put("otherId", data.gettId());

		asyncTask.execute(map);
	}

	private void SendMsg() {
		BaseAsyncTask<Object> asyncTask = new BaseAsyncTask<Object>(
				MyMsgDetailActivity.this, Object.class,
				InterfaceFinals.INF_SEND_MSG);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginUserId());
		map.put("userId1", data.gettId());
		map.put("content", et_content.getText().toString());

		asyncTask.execute(map);
	}

	@Override
	protected void findView() {

		lv_msg_detail = (ListView) findViewById(R.id.lv_msg_detail);
		mList = new ArrayList<MineMessageDetailListObj>();
		adapter = new MyMsgDetailAdapter(this, mList);
		lv_msg_detail.setAdapter(adapter);
		
		et_content = (EditText) findViewById(R.id.et_content);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only an empty field is rejected; text made only of spaces is still sent.
				if (TextUtils.isEmpty(et_content.getText().toString())) {
					showToast("发送内容不能为空");
				}else{
					SendMsg();
				}
			}
		});
		
		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideEditText();
			}
		});
	}

	@Override
	protected void refreshView() {

		tv_title.setText(data.getName());
	}

	@Override
	public void onSuccess(BaseModel res) {

		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_MSG_LIST:
			ArrayList<MineMessageDetailListObj> obj = (ArrayList<MineMessageDetailListObj>) res
					.getObject();
			// Results are appended without clearing, so the send path clears the list before
			// fetching again to avoid duplicates.
			if (obj != null && !obj.isEmpty() ) {
				mList.addAll(obj);
				for (int i = 0; i < mList.size(); i++) {
					// Every loaded message is stamped with the logged-in user's id.
					mList.get(i).setUserId(getLoginUserId());
				}
			} else {
				showToast(getResources().getString(R.string.err_none));
			}
			adapter.notifyDataSetChanged();
			// Scrolls to the last row so the newest message is visible.
			lv_msg_detail.setSelection(adapter.getCount() - 1);
			break;
		case InterfaceFinals.INF_SEND_MSG:
			showToast("发送成功");
			et_content.setText("");
			// Clearing before the refetch means the reloaded conversation replaces the old one
			// instead of being added to it.
			mList.clear();
			MessageDetailList();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen through hideEditText; every key returns false, so none is
		// reported as handled here.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			hideEditText();
		}
		return false;
	}
	
	/**
	 * The keyboard is hidden while et_content is still attached, and then the activity finishes.
	 */
	private void hideEditText() {
		DeviceUtil.hideKeyboard(MyMsgDetailActivity.this, et_content);
		finish();
	}
}
