/*
 * Loads a paged grid of style and goods items for the stored user and sends like and collect
 * requests for its rows. Each request goes out through BaseAsyncTask tagged with an interface
 * code, and onSuccess and onFail handle replies by that code. Fields carry state from a request to
 * its reply: pagenum picks the page and decides whether rows are replaced or appended, and index,
 * showId, operatorType and zan_number name the row and values a like or collect reply updates.
 * refreshData applies collect and like flags to the row last opened, kept in now_click.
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
import com.zenmelia.lezi.ui.goods.GoodsDetailActivity;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;
import com.zenmelia.lezi.util.PreferencesUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AttentionFragment extends Fragment {
	private View view;
	private TextView tv_title;
	private ImageView iv_left;
	private PullToRefreshGridView gv_attention;
	private AttentionAdapter adapter;
	private ArrayList<GoodsListDetailObj> mList;
	/**
	 * This is the zero-based page sent as nextPage; 0 also tells onSuccess to replace the rows
	 * rather than append.
	 */
	private int pagenum = 0;
	/**
	 * zan_number is the row's like count read at tap time and raised by one in the reply; index is
	 * the row that the like or collect reply updates.
	 */
	private int zan_number, index;
	private String userId, showId, operatorType;
	/**
	 * This is the row last opened for detail; refreshData writes to this row.
	 */
	private int now_click;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_attention, container, false);
		getData();
		findView();
		refreshView();
		return view;
	}

	public void getData() {
		UserObj user = (UserObj) PreferencesUtil.getPreferences(getActivity(),
				PreferenceFinals.KEY_USER);
		// With no stored user the id is "", and the list request is still sent. A reload starts
		// from page 0, which replaces the rows shown.
		pagenum = 0;
		userId = "";
		if (user != null) {
			userId = user.gettId();
		}
		AttentionList();
	}

	private void AttentionList() {
		Type t = GoodsListObj.class;
		BaseAsyncTask<GoodsListObj> task = new BaseAsyncTask<GoodsListObj>(
				getActivity(), t, InterfaceFinals.INF_GET_ATTENTION_LIST);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("nextPage", pagenum + "");
		// Page size is fixed at 12. pagenum must already be set before this call, since the reply
		// reads it to choose between replacing and appending.
		params.put("pageSize", 12 + "");
		task.execute(params);
	}

	private void Zan(String type) {
		Type t = Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(getActivity(), t,
				InterfaceFinals.INF_ZAN);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// showId, and for Collect also operatorType, come from the fields the grid's custom
		// listener set for the tapped row.
		params.put("showId", showId);
		params.put("type", type);
		task.execute(params);
	}

	private void Collect(String type) {
		Type t = String.class;
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(getActivity(),
				t, InterfaceFinals.INF_COLLECT);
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
		gv_attention = (PullToRefreshGridView) view
				.findViewById(R.id.gv_attention);
		mList = new ArrayList<GoodsListDetailObj>();
		adapter = new AttentionAdapter(getActivity(), mList);
		gv_attention.setAdapter(adapter);
		gv_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				now_click = position;
				GoodsListDetailObj obj = mList.get(position);
				// Type "1" opens the style detail and "2" the goods detail, both with the row id;
				// other types open nothing.
				if ("1".equals(obj.getType())) {
					((HomeActivity) getActivity()).startActivityForResult(
							StyleDetailActivity.class, obj.gettId(), OtherFinals.STYLEDETAIL);
				} else if ("2".equals(obj.getType())) {
					((HomeActivity) getActivity()).startActivityForResult(
							GoodsDetailActivity.class, obj.gettId(), OtherFinals.GOODSDETAIL);
				}
			}
		});

		gv_attention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-down restarts at page 0, so the reply clears the grid before adding;
				// pull-up moves to the next page and appends.
				pagenum = 0;
				AttentionList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				pagenum += 1;
				AttentionList();
			}
		});

		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// Row fields are stored before the login check, so they change even when the tap
				// only opens the login screen and no request is sent.
				showId = mList.get(position).gettId();
				operatorType = mList.get(position).getOperatorType();
				index = position;
				String type = mList.get(position).getType();
				UserObj user = (UserObj) PreferencesUtil.getPreferences(
						getActivity(), PreferenceFinals.KEY_USER);
				if (user == null) {
					((HomeActivity) getActivity()).startActivity(
							LoginActivity.class, null);
				} else {
					switch (v.getId()) {
					case R.id.iv_zan:
						zan_number = StrParseUtil.parseInt(mList
								.get(position).getPointCount());
						Zan(type);
						break;

					case R.id.iv_add:
						Collect(type);
						break;

					default:
						break;
					}
				}
			}
		});
	}

	public void refreshView() {
		tv_title.setText("我的关注圈");
		iv_left.setVisibility(View.INVISIBLE);
	}

	public void refreshData(RefreshObj ret) {
		// Only non-empty flags are applied to the row at now_click; a like flag also adds one to
		// its count, so "7" becomes "8".
		if (!TextUtils.isEmpty(ret.getIsC())) {
			mList.get(now_click).setIscollect(ret.getIsC());
		}
		if (!TextUtils.isEmpty(ret.getIsZ())) {
			mList.get(now_click).setIspoint(ret.getIsZ());
			mList.get(now_click).setPointCount(
					(StrParseUtil.parseInt(mList.get(now_click).getPointCount()) + 1)
							+ "");
		}
		adapter.notifyDataSetChanged();
	}

	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_ATTENTION_LIST:
			GoodsListObj obj = (GoodsListObj) res.getObject();
			// Page 0 clears first. An empty or null page shows a toast and adds nothing, so an
			// empty first page leaves the grid empty.
			if (pagenum == 0) {
				mList.clear();
			}
			if (obj.getContent()==null||obj.getContent().isEmpty()) {
				((HomeActivity) getActivity()).showToast(getResources()
						.getString(R.string.err_none));
			} else {
				mList.addAll(obj.getContent());
			}
			adapter.notifyDataSetChanged();
			// After each successful list load, the MYATTENTION preference is set to false.
			PreferencesUtil.setPreferences(getActivity(), PreferenceFinals.MYATTENTION, false);
			break;

		case InterfaceFinals.INF_ZAN:
			((HomeActivity) getActivity()).showToast("点赞成功");
			// The reply uses whatever index and zan_number hold when it arrives: a count captured
			// as 7 is stored as "8", and the row is marked liked.
			zan_number++;
			mList.get(index).setIspoint("1");
			mList.get(index).setPointCount(zan_number + "");
			adapter.notifyDataSetChanged();
			break;

		case InterfaceFinals.INF_COLLECT:
			((HomeActivity) getActivity()).showToast(res.getMessage());
			// After a collect reply operatorType flips between "0" and "1", and the row's iscollect
			// takes the state just made; any other value is stored unchanged.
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
		// Only the list request 602 steps pagenum back, so the next pull-up asks for the same page
		// again; it never goes below 0. Only this path ends the refresh indicator.
		if (res.getInfCode() == InterfaceFinals.INF_GET_ATTENTION_LIST) {
			if (pagenum > 0) {
				pagenum -= 1;
			} else {
				pagenum = 0;
			}
			onCancel(res);
		}

	}

	public void onCancel(BaseModel res) {
		// Ends the grid's pull-to-refresh indicator.
		gv_attention.onRefreshComplete();

	}

}
