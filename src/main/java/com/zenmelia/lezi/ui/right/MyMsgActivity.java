/*
 * Shows the logged-in user's messages in two pull-to-refresh lists, one for system notices and one
 * for private conversations, with two tabs that swap which list is visible and reload it from page
 * 0. Each list has its own page counter and backing list. Fetch and delete requests go out through
 * BaseAsyncTask, and their replies come back to onSuccess, onFail and onCancel, which branch on
 * the interface code. Deleting takes two steps: an item's delete icon stores its id and position,
 * then showBox asks for confirmation, and the confirmed request picks its endpoint from the
 * current tab in type. The title-bar button turns a delete flag on or off for every loaded item in
 * both lists.
 */
package com.zenmelia.lezi.ui.right;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.MyMsgAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.adapter.SystemMsgAdapter;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.InfoVoListObj;
import com.zenmelia.lezi.obj.MineMessageContentObj;
import com.zenmelia.lezi.obj.MineMessageObj;
import com.zenmelia.lezi.obj.SystemMessageObj;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMsgActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private SystemMsgAdapter adapter_system;
	private MyMsgAdapter adapter_my;
	private PullToRefreshListView lv_msg_system;
	private PullToRefreshListView lv_msg_mine;
	private TextView tv_system;
	private TextView tv_mine;
	private TextView tv_title_line;
	/**
	 * Position of the item waiting to be deleted. Both lists share it, and onSuccess removes this
	 * position from whichever list the delete reply belongs to.
	 */
	private int index;
	private TextView tv_line_left;
	private LinearLayout ll_mine;
	private LinearLayout ll_system;
	private TextView tv_line_right;
	private TextView tv_mine_num;
	private ArrayList<MineMessageContentObj> mList_mine;
	private ArrayList<InfoVoListObj> mList_system;
	private LinearLayout ll_arrow_left;
	private LinearLayout ll_arrow_right;
	private static final int COLOR_ON = R.color.tf54212;
	private static final int COLOR_OFF = R.color.t8b8b8b;
	/**
	 * Holds "system" or "mine" and is set by the tab clicks. showBox reads it to choose the delete
	 * endpoint, and it starts as "system" to match the list shown first.
	 */
	private String type = "system";
	/**
	 * Zero-based page to request next. Pull-down resets it to 0, pull-up increments it, and a
	 * failed fetch rolls the increment back.
	 */
	private int pagenum_system = 0;
	private int pagenum_mine = 0;
	/**
	 * Id captured when a delete icon is tapped, then read by DeleteSystem or DeleteMine once the
	 * dialog is confirmed.
	 */
	private String msgId;
	private String userId1;

	public MyMsgActivity() {
		super(R.layout.act_my_msg);
	}

	/**
	 * Only the system list loads on start; the private list first loads when its tab is selected.
	 */
	@Override
	protected void getData() {
		SystemMessage();
	}

	private void SystemMessage() {
		BaseAsyncTask<SystemMessageObj> asyncTask = new BaseAsyncTask<SystemMessageObj>(
				MyMsgActivity.this, SystemMessageObj.class,
				InterfaceFinals.INF_GET_SYSTEM_MSG);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginUserId());
		// The counter is sent as a decimal string; page 0 asks for the first page.
		map.put("nextPage", pagenum_system + "");
		map.put("pageSize", OtherFinals.PAGE_SIZE);// 每页展示条数

		asyncTask.execute(map);
	}

	private void DeleteSystem() {
		BaseAsyncTask<Object> asyncTask = new BaseAsyncTask<Object>(
				MyMsgActivity.this, Object.class, InterfaceFinals.INF_DELETE_SYSTEM_MSG);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginUserId());
		map.put("msgId", msgId);

		asyncTask.execute(map);
	}

	private void MineMessage() {
		BaseAsyncTask<MineMessageObj> asyncTask = new BaseAsyncTask<MineMessageObj>(
				MyMsgActivity.this, MineMessageObj.class,
				InterfaceFinals.INF_GET_MSG_USERLIST);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginUserId());
		map.put("nextPage", pagenum_mine + "");
		map.put("pageSize", OtherFinals.PAGE_SIZE);// 每页展示条数

		asyncTask.execute(map);
	}

	private void DeleteMine() {
		BaseAsyncTask<Object> asyncTask = new BaseAsyncTask<Object>(
				MyMsgActivity.this, Object.class, InterfaceFinals.INF_DELETE_MSG_USER);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginUserId());
		map.put("userId1", userId1);

		asyncTask.execute(map);
	}

	@Override
	protected void findView() {

		lv_msg_system = (PullToRefreshListView) findViewById(R.id.lv_msg_system);
		mList_system = new ArrayList<InfoVoListObj>();
		adapter_system = new SystemMsgAdapter(this, mList_system);
		lv_msg_system.setAdapter(adapter_system);
		lv_msg_system
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The pull-to-refresh list can add header views, so the click position is
						// shifted into the data list. With one header, a click at position 1 maps
						// to item 0, and a click on the header gives -1, which is ignored.
						position = position
								- (((ListView) lv_msg_system
										.getRefreshableView())
										.getHeaderViewsCount());
						if (position >= 0) {
							// Only entries of type "3" open a detail screen, and they pass their
							// look id to it.
							if ("3".equals(mList_system.get(position).getType())) {
								startActivity(StyleDetailActivity.class,
										mList_system.get(position).getLookId());
							}
						}
					}
				});
		adapter_system.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View view, int position) {

				switch (view.getId()) {
				case R.id.iv_delete:
					// The actual delete waits for the dialog, so the id and position are kept in
					// fields until then.
					msgId = mList_system.get(position).gettId();
					index = position;
					showBox();
					break;
				}
			}
		});
		lv_msg_system.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				pagenum_system = 0;
				SystemMessage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// Advancing the counter makes onSuccess append this page instead of replacing the
				// list.
				pagenum_system++;
				SystemMessage();
			}
		});
		lv_msg_mine = (PullToRefreshListView) findViewById(R.id.lv_msg_mine);
		mList_mine = new ArrayList<MineMessageContentObj>();
		adapter_my = new MyMsgAdapter(this, mList_mine);
		lv_msg_mine.setAdapter(adapter_my);
		lv_msg_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				position = position
						- (((ListView) lv_msg_mine.getRefreshableView())
								.getHeaderViewsCount());
				if (position >= 0) {
					startActivity(MyMsgDetailActivity.class,
							mList_mine.get(position));
				}
			}
		});
		adapter_my.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View view, int position) {

				switch (view.getId()) {
				case R.id.iv_delete:
					// For a private conversation, the item's tId is what the delete request sends
					// as userId1.
					userId1 = mList_mine.get(position).gettId();
					index = position;
					showBox();
					break;
				}
			}
		});
		lv_msg_mine.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				pagenum_mine = 0;
				MineMessage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				pagenum_mine++;
				MineMessage();
			}
		});

		tv_title_line = (TextView) findViewById(R.id.tv_title_line);
		tv_line_left = (TextView) findViewById(R.id.tv_line_left);
		tv_system = (TextView) findViewById(R.id.tv_system);
		tv_line_right = (TextView) findViewById(R.id.tv_line_right);
		tv_mine = (TextView) findViewById(R.id.tv_mine);
		tv_mine_num = (TextView) findViewById(R.id.tv_mine_num);

		// tv_right is the inherited title-bar button; its text doubles as the edit-mode state read
		// in onClick.
		tv_right.setOnClickListener(this);

		ll_system = (LinearLayout) findViewById(R.id.ll_system);
		ll_system.setOnClickListener(this);

		ll_mine = (LinearLayout) findViewById(R.id.ll_mine);
		ll_mine.setOnClickListener(this);

		ll_arrow_left = (LinearLayout) findViewById(R.id.ll_arrow_left);

		ll_arrow_right = (LinearLayout) findViewById(R.id.ll_arrow_right);
	}

	@Override
	protected void refreshView() {

		tv_title.setText("我的消息");
		tv_right.setText("编辑");
		// The screen starts on the system tab, with the private list hidden.
		tv_title_line.setVisibility(View.GONE);
		lv_msg_system.setVisibility(View.VISIBLE);
		lv_msg_mine.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// onCancel runs first so the refresh indicator stops before the list is rebuilt.
		onCancel(res);
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_SYSTEM_MSG:
			SystemMessageObj obj_system = (SystemMessageObj) res.getObject();
			// msgCount drives the badge: 42 shows "42", 150 shows "99+", and 0 or less hides it.
			int system_num = StrParseUtil.parseInt(obj_system.getMsgCount());
			// Page 0 replaces the list; any later page is appended after the loaded items.
			if (pagenum_system == 0) {
				mList_system.clear();
			}
			if (system_num > 0) {
				tv_mine_num.setVisibility(View.VISIBLE);
				if (system_num < 100) {
					tv_mine_num.setText(system_num+"");
				}else{
					tv_mine_num.setText("99+");
				}
			}else{
				tv_mine_num.setVisibility(View.GONE);
			}
			if (obj_system.getInfoVoList() != null
					&& !obj_system.getInfoVoList().isEmpty()) {
				mList_system.addAll(obj_system.getInfoVoList());
			} else {
				// The toast also shows when a later page comes back empty, which marks the end of
				// the list.
				showToast("暂无系统消息");
			}
			adapter_system.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_DELETE_SYSTEM_MSG:
			showToast("删除成功");
			// Removes by the stored position, so the list must not have been reloaded between the
			// icon tap and this reply.
			mList_system.remove(index);
			adapter_system.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_GET_MSG_USERLIST:
			MineMessageObj obj_mine = (MineMessageObj) res.getObject();
			if (pagenum_mine == 0) {
				mList_mine.clear();
			}
			if (obj_mine.getContent() != null
					&& !obj_mine.getContent().isEmpty()) {
				mList_mine.addAll(obj_mine.getContent());
			} else {
				showToast("暂无私信");
			}
			adapter_my.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_DELETE_MSG_USER:
			showToast("删除成功");
			mList_mine.remove(index);
			adapter_my.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {

		if (res.getInfCode() == InterfaceFinals.INF_GET_SYSTEM_MSG) {
			// Undoes the pull-up increment so the next pull-up retries the same page, never going
			// below 0. If the counter was 3 when a fetch fails, it drops to 2, and the next
			// pull-up asks for 3 again.
			pagenum_system = (pagenum_system > 0) ? (pagenum_system - 1) : 0;
		} else if (res.getInfCode() == InterfaceFinals.INF_GET_MSG_USERLIST) {
			pagenum_mine = (pagenum_mine > 0) ? (pagenum_mine - 1) : 0;
		}
		// Stops the refresh indicator, which onSuccess would otherwise have done.
		onCancel(res);
		super.onFail(res);
	}

	@Override
	public void onCancel(BaseModel res) {

		// Only list fetches own a refresh indicator; delete replies go straight to the base
		// handler.
		if (res.getInfCode() == InterfaceFinals.INF_GET_SYSTEM_MSG) {
			lv_msg_system.onRefreshComplete();
		} else if (res.getInfCode() == InterfaceFinals.INF_GET_MSG_USERLIST) {
			lv_msg_mine.onRefreshComplete();
		}
		super.onCancel(res);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_right:
			// The button text holds the mode: "编辑" switches to "完成" and flags every loaded item as
			// deletable, and "完成" switches back and clears the flags.
			if ("编辑".equals(tv_right.getText().toString())) {
				tv_right.setText("完成");
				for (int i = 0; i < mList_system.size(); i++) {
					mList_system.get(i).setDelete(true);
				}
				for (int i = 0; i < mList_mine.size(); i++) {
					mList_mine.get(i).setDelete(true);
				}
			} else if ("完成".equals(tv_right.getText().toString())) {
				tv_right.setText("编辑");
				for (int i = 0; i < mList_system.size(); i++) {
					mList_system.get(i).setDelete(false);
				}
				for (int i = 0; i < mList_mine.size(); i++) {
					mList_mine.get(i).setDelete(false);
				}
			}
			// Both adapters redraw because the flags changed in both lists, not just the visible
			// one.
			adapter_system.notifyDataSetChanged();
			adapter_my.notifyDataSetChanged();
			break;
		// Switching tabs restyles the tab headers, resets that list's page counter and reloads it
		// from the start.
		case R.id.ll_system:
			lv_msg_system.setVisibility(View.VISIBLE);
			lv_msg_mine.setVisibility(View.GONE);
			tv_line_left.setVisibility(View.VISIBLE);
			tv_system.setTextColor(getResources().getColor(COLOR_ON));
			ll_arrow_left.setVisibility(View.VISIBLE);
			tv_line_right.setVisibility(View.INVISIBLE);
			tv_mine.setTextColor(getResources().getColor(COLOR_OFF));
			ll_arrow_right.setVisibility(View.INVISIBLE);
			type = "system";
			pagenum_system = 0;
			SystemMessage();
			break;
		case R.id.ll_mine:
			lv_msg_system.setVisibility(View.GONE);
			lv_msg_mine.setVisibility(View.VISIBLE);
			// Opening the private tab hides the count badge.
			tv_mine_num.setVisibility(View.GONE);
			tv_line_left.setVisibility(View.INVISIBLE);
			tv_system.setTextColor(getResources().getColor(COLOR_OFF));
			ll_arrow_left.setVisibility(View.INVISIBLE);
			tv_line_right.setVisibility(View.VISIBLE);
			tv_mine.setTextColor(getResources().getColor(COLOR_ON));
			ll_arrow_right.setVisibility(View.VISIBLE);
			type = "mine";
			pagenum_mine = 0;
			MineMessage();
			break;
		}
	}

	/**
	 * The confirm button dispatches on type, so a delete uses the endpoint of the tab that is
	 * active when it is confirmed. The cancel button has no listener and only closes the dialog.
	 */
	private void showBox() {

		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认删除？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if ("system".equals(type)) {
							DeleteSystem();
						} else if ("mine".equals(type)) {
							DeleteMine();
						}
					}
				}).setNegativeButton("取消", null).create();
		alertDialog.show();
	}
}
