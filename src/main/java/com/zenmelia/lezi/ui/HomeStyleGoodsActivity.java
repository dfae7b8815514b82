/*
 * Shows a paged grid of outfits or single goods, either as search results or as a home-page list
 * with a hot/new ordering switch, and lets the user like or collect an item. The SearchObj from
 * the launching intent picks one of three list requests. The same request is replayed on
 * pull-down, pull-up, a tab change or a login. Every result arrives in onSuccess and is routed by
 * its interface code. The shared fields pagenum, type, showId, operatorType, index and now_click
 * carry state between a click, its request and the reply, so a reply always applies to the row
 * clicked last.
 */
package com.zenmelia.lezi.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.AttentionAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.GoodsListObj;
import com.zenmelia.lezi.obj.RefreshObj;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.ui.goods.GoodsDetailActivity;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeStyleGoodsActivity extends BaseInteractActivity implements
		View.OnClickListener {
	/**
	 * Search criteria and the origin mode, read once from the intent extra "data" in getData.
	 */
	private SearchObj data;
	private ArrayList<GoodsListDetailObj> mList;
	private PullToRefreshGridView gv_detail_list;
	private AttentionAdapter adapter;
	/**
	 * from is the origin mode and picks the request; type is "1" for outfits and "2" for goods,
	 * and is sent to the like and collect requests and the home list.
	 */
	private String from, type;
	private LinearLayout ll_arrow_left, ll_arrow_right, ll_choice, ll_hot,
			ll_new;
	private TextView tv_line_left, tv_hot, tv_line_right, tv_new;
	/**
	 * Zero-based page index sent as nextPage; 0 means the list is rebuilt from scratch when the
	 * reply comes.
	 */
	private int pagenum = 0;
	private final static int COLOR_ON = R.color.tf54212;
	private final static int COLOR_OFF = R.color.t8b8b8b;
	private String orderBy = "1";// 1:热门，2：新品
	private String showId, operatorType;//单label点赞
	/**
	 * index is the row whose like or collect is in flight, now_click the row opened for detail,
	 * and zan_number that row's like count taken at click time.
	 */
	private int index, now_click, zan_number;
	private String userId = "";
	/**
	 * Set when no user was logged in at startup, so a later login can trigger a reload.
	 */
	private boolean unlogin = false;

	public HomeStyleGoodsActivity() {
		super(R.layout.act_home_stylegoods);
	}

	@Override
	protected void getData() {
		// Every branch below depends on this extra being present.
		data = (SearchObj) getIntent().getSerializableExtra("data");
		from = data.getType();
		userId = data.getUserId();
		if ("goods".equals(from) || "goodsdetail".equals(from)) {
			type = "2";
			searchGoods();
		} else if ("style".equals(from)) {
			type = "1";
			searchStyle();
		} else {
			if ("homeStyle".equals(from)) {
				type = "1";
			} else if ("homeGoods".equals(from)) {
				type = "2";
			}
			StyleGoodsList();
		}
		// Checked after the first request is already sent; only the local flag depends on it.
		if (this.getUserData() == null) {
			unlogin = true;
		}
	}

	/**
	 * Home list request: lookOrItem sends type, and orderBy is set by the hot/new tabs.
	 */
	private void StyleGoodsList() {
		BaseAsyncTask<GoodsListObj> task = new BaseAsyncTask<GoodsListObj>(
				HomeStyleGoodsActivity.this, GoodsListObj.class, InterfaceFinals.INF_GET_GOODS_STYLE_LIST);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("lookOrItem", type);
		params.put("sex", data.getSex());
		params.put("orderBy", orderBy);
		params.put("nextPage", pagenum + "");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		task.execute(params);
	}

	private void searchGoods() {
		BaseAsyncTask<GoodsListObj> task = new BaseAsyncTask<GoodsListObj>(
				HomeStyleGoodsActivity.this, GoodsListObj.class, InterfaceFinals.INF_SEARCH_GOODS);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("brandIdStr", data.getBrandIdStr());
		params.put("classTypeId", data.getClassTypeId());
		params.put("colorId", data.getColorId());
		params.put("sex", data.getSex());
		params.put("downTownId", data.getDownTownId());
		params.put("nextPage", pagenum + "");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		task.execute(params);
	}

	private void searchStyle() {
		BaseAsyncTask<GoodsListObj> task = new BaseAsyncTask<GoodsListObj>(
				HomeStyleGoodsActivity.this, GoodsListObj.class, InterfaceFinals.INF_SEARCH_STYLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("labelIdStr", data.getLabelIdStr());
		params.put("sex", data.getSex());
		params.put("downTownId", data.getDownTownId());
		params.put("nextPage", pagenum + "");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		task.execute(params);
	}

	/**
	 * Like request; showId and type must already be set from the tapped row by the adapter
	 * listener.
	 */
	private void Zan() {
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
				HomeStyleGoodsActivity.this, Object.class, InterfaceFinals.INF_ZAN);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		params.put("showId", showId);
		params.put("type", type);
		task.execute(params);
	}

	/**
	 * Collect or uncollect request; operatorType comes from the tapped row and is flipped in
	 * onSuccess once the server accepts it.
	 */
	private void Collect() {
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(
				HomeStyleGoodsActivity.this, String.class, InterfaceFinals.INF_COLLECT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		params.put("showId", showId);
		params.put("type", type);
		params.put("operatorType", operatorType);
		task.execute(params);
	}

	@Override
	protected void findView() {
		ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
		ll_arrow_left = (LinearLayout) findViewById(R.id.ll_arrow_left);
		ll_arrow_right = (LinearLayout) findViewById(R.id.ll_arrow_right);
		ll_hot = (LinearLayout) findViewById(R.id.ll_hot);
		ll_hot.setOnClickListener(this);
		ll_new = (LinearLayout) findViewById(R.id.ll_new);
		ll_new.setOnClickListener(this);
		tv_line_left = (TextView) findViewById(R.id.tv_line_left);
		tv_hot = (TextView) findViewById(R.id.tv_hot);
		tv_line_right = (TextView) findViewById(R.id.tv_line_right);
		tv_new = (TextView) findViewById(R.id.tv_new);
		gv_detail_list = (PullToRefreshGridView) findViewById(R.id.gv_detail_list);
		mList = new ArrayList<GoodsListDetailObj>();
		adapter = new AttentionAdapter(HomeStyleGoodsActivity.this, mList);
		gv_detail_list.setAdapter(adapter);
		gv_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Remembered so onActivityResult can patch this row with what the detail screen
				// changed.
				now_click = position;
				if ("1".equals(type)) {
					startActivityForResult(StyleDetailActivity.class,
							mList.get(position).gettId(), OtherFinals.STYLEDETAIL);

				} else if ("2".equals(type)) {
					startActivityForResult(GoodsDetailActivity.class, mList
							.get(position).gettId(), OtherFinals.GOODSDETAIL);
				}
			}
		});
		gv_detail_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Page 0 makes onSuccess clear the old rows before adding the new ones.
						pagenum = 0;
						if ("goods".equals(from) || "goodsdetail".equals(from)) {
							searchGoods();
						} else if ("style".equals(from)) {
							searchStyle();
						} else {
							StyleGoodsList();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Advanced before the request; onFail steps it back if the request fails.
						pagenum++;
						if ("goods".equals(from) || "goodsdetail".equals(from)) {
							searchGoods();
						} else if ("style".equals(from)) {
							searchStyle();
						} else {
							StyleGoodsList();
						}
					}
				});
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				showId = mList.get(position).gettId();
				operatorType = mList.get(position).getOperatorType();
				index = position;
				// A row's own type overrides the screen's type and stays in effect for later
				// requests until a reload resets it.
				if (mList.get(position).getType() != null) {
					type = mList.get(position).getType();
				}
				switch (v.getId()) {
				case R.id.iv_zan:
					// The like count taken now is the base for onSuccess: a count of "7" becomes
					// "8" once the like succeeds.
					zan_number = StrParseUtil.parseInt(mList.get(position)
							.getPointCount());
					if (getUserData() == null) {
						// Without a login the action is dropped; the LOGIN result reloads the list
						// instead of retrying it.
						startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
					} else {
						Zan();
					}
					break;
				case R.id.iv_add:
					if (getUserData() == null) {
						startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
					} else {
						Collect();
					}
					break;
				}
			}
		});
	}

	@Override
	protected void refreshView() {
		if ("goods".equals(from)) {
			tv_title.setText("搜索结果");
			// Search results hide the hot/new tab row, so onClick can only fire in the home modes.
			ll_choice.setVisibility(View.GONE);
		} else if ("style".equals(from)) {
			tv_title.setText("搜索结果");
			ll_choice.setVisibility(View.GONE);
		} else if ("goodsdetail".equals(from)) {
			tv_title.setText(data.getBrandName());
			ll_choice.setVisibility(View.GONE);
		} else {
			ll_choice.setVisibility(View.VISIBLE);
			if ("homeStyle".equals(from)) {
				tv_title.setText("人气搭配");
			} else if ("homeGoods".equals(from)) {
				tv_title.setText("潮流单品");
			}
		}
	}

	@Override
	public void onSuccess(BaseModel res) {

		// Ends the pull-to-refresh indicator before the reply is handled, whatever its type.
		onCancel(res);
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_GOODS_STYLE_LIST:
		case InterfaceFinals.INF_SEARCH_GOODS:
		case InterfaceFinals.INF_SEARCH_STYLE:
			GoodsListObj obj_style = (GoodsListObj) res.getObject();
			// On page 0 the old rows are cleared even if the new page turns out empty.
			if (pagenum == 0) {
				mList.clear();
			}
			if (obj_style.getContent() != null
					&& !obj_style.getContent().isEmpty()) {
				mList.addAll(obj_style.getContent());
			} else {
				// An empty page leaves the rows already shown in place and only shows a toast.
				showToast(getResources().getString(R.string.err_none));
			}
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_ZAN:
			showToast("点赞成功");
			// The row is updated locally instead of reloading the list.
			zan_number++;
			mList.get(index).setIspoint("1");
			mList.get(index).setPointCount(zan_number + "");
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_COLLECT:
			showToast(res.getMessage());
			// The flag flips between "0" and "1" and is stored on the item, whose iscollect takes the
			// state just made, so a redrawn row keeps it. Any other value is stored unchanged.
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

	@Override
	public void onFail(BaseModel res) {
		if (res.getInfCode() == InterfaceFinals.INF_SEARCH_GOODS
				|| res.getInfCode() == InterfaceFinals.INF_SEARCH_STYLE
				|| res.getInfCode() == InterfaceFinals.INF_GET_GOODS_STYLE_LIST) {
			// Undoes the page step from pull-up: page 2 failing goes back to 1, and page 0 stays
			// 0.
			pagenum = pagenum > 0 ? pagenum - 1 : 0;
			onCancel(res);
		}
		super.onFail(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		// Stops the pull indicator so the grid accepts another pull.
		gv_detail_list.onRefreshComplete();
		super.onCancel(res);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hot:
			tv_line_left.setVisibility(View.VISIBLE);
			tv_hot.setTextColor(getResources().getColor(COLOR_ON));
			ll_arrow_left.setVisibility(View.VISIBLE);
			tv_line_right.setVisibility(View.INVISIBLE);
			tv_new.setTextColor(getResources().getColor(COLOR_OFF));
			ll_arrow_right.setVisibility(View.INVISIBLE);
			orderBy = "1";
			pagenum = 0;
			// Clearing here empties the grid at once; pagenum 0 makes onSuccess clear it again
			// before filling it.
			mList.clear();
			StyleGoodsList();
			break;
		case R.id.ll_new:
			tv_line_left.setVisibility(View.INVISIBLE);
			tv_hot.setTextColor(getResources().getColor(COLOR_OFF));
			ll_arrow_left.setVisibility(View.INVISIBLE);
			tv_line_right.setVisibility(View.VISIBLE);
			tv_new.setTextColor(getResources().getColor(COLOR_ON));
			ll_arrow_right.setVisibility(View.VISIBLE);
			orderBy = "2";
			pagenum = 0;
			mList.clear();
			StyleGoodsList();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case OtherFinals.GOODSDETAIL:
			case OtherFinals.STYLEDETAIL:
				// unlogin is recorded once, at startup. If the user logged in while on a detail
				// screen, the whole list reloads from page 0 with the new user id, once.
				if (unlogin && getUserData() != null) {
					pagenum = 0;
					unlogin = false;
					userId = getUserData().gettId();
					if ("goods".equals(from) || "goodsdetail".equals(from)) {
						type = "2";
						searchGoods();
					} else if ("style".equals(from)) {
						type = "1";
						searchStyle();
					} else {
						if ("homeStyle".equals(from)) {
							type = "1";
						} else if ("homeGoods".equals(from)) {
							type = "2";
						}
						StyleGoodsList();
					}
				} else {
					// The detail screen reports through a RefreshObj; a null one leaves the row as
					// it is.
					RefreshObj ret = (RefreshObj) data
							.getSerializableExtra("data");
					if (ret != null) {
						if (!TextUtils.isEmpty(ret.getIsC())) {
							mList.get(now_click).setIscollect(ret.getIsC());
						}
						if (!TextUtils.isEmpty(ret.getIsZ())) {
							mList.get(now_click).setIspoint(ret.getIsZ());
							// The count is bumped by one from its current value, so "7" shows as
							// "8".
							mList.get(now_click)
									.setPointCount(
											StrParseUtil.parseInt(mList.get(
													now_click).getPointCount()) + 1
													+ "");
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// Request 4 is the login started from the like or collect buttons, and the list
			// reloads from page 0 for the user now logged in.
			case OtherFinals.LOGIN:
				pagenum = 0;
				userId = getLoginUserId();
				if ("goods".equals(from) || "goodsdetail".equals(from)) {
					type = "2";
					searchGoods();
				} else if ("style".equals(from)) {
					type = "1";
					searchStyle();
				} else {
					if ("homeStyle".equals(from)) {
						type = "1";
					} else if ("homeGoods".equals(from)) {
						type = "2";
					}
					StyleGoodsList();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
