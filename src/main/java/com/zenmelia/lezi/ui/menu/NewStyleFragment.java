/*
 * Shows a paged grid of items from the INF_GET_NEWSTYLE_LIST request and lets the user like or
 * collect an item. getData and the pull listeners send list requests with pagenum as nextPage, and
 * onSuccess clears the list only when pagenum is 0, otherwise appending. Like and collect taps
 * copy the tapped row's id, type and operatorType into fields that Zan, Collect and the matching
 * onSuccess cases read. The row index set by the tap must therefore still point to the same item
 * when the reply is handled. Rows opened for detail are tracked by now_click, which refreshData
 * uses to apply returned like and collect state.
 */
package com.zenmelia.lezi.ui.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.AttentionAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.GoodsListObj;
import com.zenmelia.lezi.obj.RefreshObj;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.LoginActivity;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;
import com.zenmelia.lezi.util.PreferencesUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class NewStyleFragment extends Fragment {

	private TextView tv_title;
	private ImageView iv_left;

	private PullToRefreshGridView gv_attention;

	private View view;
	private ArrayList<GoodsListDetailObj> mList;
	private AttentionAdapter adapter;

	/**
	 * Request parameters copied from the last tapped row by the adapter's custom listener; userId
	 * stays empty for a guest.
	 */
	private String showId, userId, operatorType, type;

	/**
	 * now_click is the row last opened for detail; index and zan_number are the row and its point
	 * count at the last like or collect tap.
	 */
	private int pagenum = 0, now_click, zan_number, index;

	/**
	 * Set when getData finds no stored user, so that refreshData can reload the list once a login
	 * appears.
	 */
	private boolean unlogin = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_attention, container, false);
		getData();
		findView();
		refreshView();
		return view;
	}

	public void getData() {

		UserObj user = (UserObj) PreferencesUtil.getPreferences(getActivity(), PreferenceFinals.KEY_USER);
		// Starts from page 0 so the first reply replaces the list; a guest sends an empty userId.
		pagenum = 0;
		userId = "";
		if (user != null) {
			userId = user.gettId();
		} else {
			unlogin = true;
		}

		NewStyleList();

	}

	private void NewStyleList() {

		Type t = GoodsListObj.class;
		BaseAsyncTask<GoodsListObj> task = new BaseAsyncTask<GoodsListObj>(getActivity(), t, InterfaceFinals.INF_GET_NEWSTYLE_LIST);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The page counter is sent as is, starting at 0; page size comes from OtherFinals.
		params.put("nextPage", pagenum + "");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		task.execute(params);

	}

	private void Zan() {

		// The reply body is not read; onSuccess updates the row from zan_number and index instead.
		Type t = Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(getActivity(), t, InterfaceFinals.INF_ZAN);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("showId", showId);
		params.put("type", type);
		task.execute(params);

	}

	private void Collect() {

		// operatorType tells the server which collect action to apply, and onSuccess flips it
		// after a successful call.
		Type t = String.class;
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(getActivity(), t, InterfaceFinals.INF_COLLECT);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("showId", showId);
		params.put("type", type);
		params.put("operatorType", operatorType);
		task.execute(params);

	}

	public void findView() {

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		gv_attention = (PullToRefreshGridView) view.findViewById(R.id.gv_attention);

		mList = new ArrayList<>();
		adapter = new AttentionAdapter(getActivity(), mList);
		gv_attention.setAdapter(adapter);

		gv_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				((HomeActivity) getActivity()).startActivityForResult(StyleDetailActivity.class, mList.get(position).gettId(), OtherFinals.STYLEDETAIL);
				// Remembered so that refreshData applies returned like and collect flags to this
				// row.
				now_click = position;
			}

		});

		gv_attention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Page 0 makes onSuccess drop the old rows before adding the reply.
				pagenum = 0;
				NewStyleList();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request goes out. onFail steps it back on code
				// 603, so the next pull-up asks for the same page again.
				pagenum++;
				NewStyleList();

			}

		});

		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// These fields are shared with Zan, Collect and onSuccess, so a second tap before
				// the first reply overwrites them.
				showId = mList.get(position).gettId();
				operatorType = mList.get(position).getOperatorType();
				index = position;
				type = mList.get(position).getType();
				UserObj user = (UserObj) PreferencesUtil.getPreferences(getActivity(), PreferenceFinals.KEY_USER);
				// A guest is sent to login and no request is made; otherwise userId is refreshed
				// from the stored user.
				if (user == null) {
					((HomeActivity) getActivity()).startActivity(LoginActivity.class, null);
				} else {
					userId = user.gettId();
					switch (v.getId()) {
					case R.id.iv_zan:
						// Captures the current count, e.g. pointCount "5" gives 5, which onSuccess
						// raises to 6 after the like succeeds.
						zan_number = StrParseUtil.parseInt(mList.get(position).getPointCount());
						Zan();
						break;
					case R.id.iv_add:
						Collect();
						break;
					}
				}

			}

		});
	}

	public void refreshView() {

		tv_title.setText("最新搭配");
		iv_left.setVisibility(View.INVISIBLE);
	}

	public void refreshData(RefreshObj ret) {
		UserObj user = (UserObj) PreferencesUtil.getPreferences(getActivity(), PreferenceFinals.KEY_USER);
		// A guest who has since logged in gets the list reloaded from page 0 with the new id;
		// otherwise the returned flags go onto the now_click row.
		if (unlogin && user != null) {
			pagenum = 0;
			userId = user.gettId();
			unlogin = false;
			NewStyleList();
		} else {
			if (!TextUtils.isEmpty(ret.getIsC())) {
				mList.get(now_click).setIscollect(ret.getIsC());
			}
			if (!TextUtils.isEmpty(ret.getIsZ())) {
				mList.get(now_click).setIspoint(ret.getIsZ());
				// Adds one to the row's count whenever a like flag is returned, e.g. "12" becomes
				// "13".
				mList.get(now_click).setPointCount((StrParseUtil.parseInt(mList.get(now_click).getPointCount()) + 1) + "");
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_NEWSTYLE_LIST:
			GoodsListObj obj = (GoodsListObj) res.getObject();
			// Page 0 means first load or pull-down, so old rows are dropped; later pages are
			// appended.
			if (pagenum == 0) {
				mList.clear();
			}
			// A missing or empty page keeps the current rows and only shows a toast.
			if (obj.getContent() != null && !obj.getContent().isEmpty()) {
				mList.addAll(obj.getContent());
			} else {
				((HomeActivity) getActivity()).showToast(getResources().getString(R.string.err_none));
			}
			adapter.notifyDataSetChanged();

			// Sets NEWSTYLE to false; RightFragment sets it to true on logout.
			PreferencesUtil.setPreferences(getActivity(), PreferenceFinals.NEWSTYLE, false);
			break;

		case InterfaceFinals.INF_ZAN:
			((HomeActivity) getActivity()).showToast("点赞成功");
			// The count is rebuilt from zan_number captured at tap time, not re-read from the row.
			zan_number++;
			mList.get(index).setIspoint("1");
			mList.get(index).setPointCount(zan_number + "");
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_COLLECT:
			((HomeActivity) getActivity()).showToast(res.getMessage());
			// Flips between "0" and "1" after a successful collect call, and the row's iscollect
			// takes the state just made. Any other value is left unchanged.
			mList.get(index).setIscollect(operatorType);
			if ("0".equals(operatorType)) {
				operatorType = "1";
			} else if ("1".equals(operatorType)) {
				operatorType = "0";
			}
			mList.get(index).setOperatorType(operatorType);
			break;
		}
	}

	public void onFail(BaseModel res) {
		if (res.getInfCode() == InterfaceFinals.INF_GET_NEWSTYLE_LIST) {
			// E.g. pagenum 3 becomes 2 and 0 stays 0; failures of like and collect requests fall
			// outside this check and change nothing.
			pagenum = pagenum > 0 ? pagenum - 1 : 0;
			onCancel(res);
		}
	}

	public void onCancel(BaseModel res) {
		// Ends the pull-to-refresh spinner; onFail calls it for a failed list request.
		gv_attention.onRefreshComplete();
	}

}
