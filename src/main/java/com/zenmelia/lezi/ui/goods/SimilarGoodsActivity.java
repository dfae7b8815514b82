/*
 * Shows goods similar to the item passed in as the "data" extra and lets the user narrow the
 * search with removable filter tags. The passed item's brand, class type and color seed both the
 * query fields and tag_list, whose entry 0 opens advanced search; addTag draws one view per tag
 * into ll_hs. Removing a tag or returning from search redraws the tags, recomputes sex,
 * brandIdStr, classTypeId, colorId and downTownId from tag_list, and reloads page 0 through
 * GoodsDetail. Likes and collects go through Zan and Collect for the row tapped in the grid, and
 * login or detail results reload or patch the list.
 */
package com.zenmelia.lezi.ui.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.zenmelia.lezi.obj.GoodsDetailObj;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.GoodsListObj;
import com.zenmelia.lezi.obj.RefreshObj;
import com.zenmelia.lezi.obj.SimilarSearchDetailObj;
import com.zenmelia.lezi.obj.SimilarSearchListObj;
import com.zenmelia.lezi.ui.LoginActivity;
import com.zenmelia.lezi.ui.left.SearchGoodsActivity;
import com.zenmelia.lezi.util.StrParseUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SimilarGoodsActivity extends BaseInteractActivity {
	private PullToRefreshGridView gv_similar_goods;
	private ArrayList<GoodsListDetailObj> mList;
	private LinearLayout ll_hs;
	private AttentionAdapter adapter;
	/**
	 * Filter tags: each entry's type names the query field it sets and its id is the value sent.
	 */
	private SimilarSearchListObj tag_list;

	private ImageView iv_btn;
	private TextView tv_type;
	private static final int SEARCH = 0;
	private int pagenum = 0;

	private String sex;
	/**
	 * Comma-joined ids of every brand tag.
	 */
	private String brandIdStr;
	private String classTypeId;
	private String colorId;
	/**
	 * Only set from a "downtownId" tag, so it is null in the first query.
	 */
	private String downTownId;
	/**
	 * Reset before each recompute so the first brand id gets no leading comma.
	 */
	private boolean isFirstBrand = true;
	/**
	 * Grid position of the last opened detail, used when that screen returns.
	 */
	private int now_click;

	private String showId;
	private String operatorType;
	private int zan_number;
	/**
	 * Row targeted by the last like or collect tap; onSuccess updates this row.
	 */
	private int index;

	/**
	 * True when no user was logged in at start; lets a detail result trigger a reload after
	 * logging in there.
	 */
	private boolean unlogin = false;
	private GoodsDetailObj data;

	public SimilarGoodsActivity() {
		super(R.layout.act_similar_goods);
	}

	@Override
	protected void getData() {
		data = (GoodsDetailObj) getIntent().getSerializableExtra(
				"data");
		// Sex has no tag, so any later recompute clears it unless advanced search adds a "sex"
		// tag.
		sex = data.getSex();
		brandIdStr = data.getBrandId();
		classTypeId = data.getClassTypeId();
		colorId = data.getColorId();
		// 组织自定义标签集合
		initSimilarList();
		// 类似单品
		GoodsDetail();
		// Checked after the request is sent; it only records the login state.
		if (getUserData() == null) {
			unlogin = true;
		}
	}

	private void GoodsDetail() {
		Type t = GoodsListObj.class;
		BaseAsyncTask<GoodsListObj> task = new BaseAsyncTask<GoodsListObj>(
				this, t, InterfaceFinals.INF_SEARCH_GOODS);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		params.put("brandIdStr", brandIdStr);
		params.put("classTypeId", classTypeId);
		params.put("colorId", colorId);
		params.put("sex", sex);
		params.put("downTownId", downTownId);
		params.put("nextPage", pagenum + "");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		task.execute(params);
	}

	private void Zan() {
		Type t = Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.INF_ZAN);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		params.put("showId", showId);
		params.put("type", "2");
		task.execute(params);
	}

	private void Collect() {
		Type t = String.class;
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, t,
				InterfaceFinals.INF_COLLECT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		params.put("showId", showId);
		params.put("type", "2");
		// The row's operatorType tells the server which way to switch; onSuccess flips it
		// afterwards.
		params.put("operatorType", operatorType);
		task.execute(params);
	}

	@Override
	protected void findView() {
		gv_similar_goods = (PullToRefreshGridView) findViewById(R.id.gv_similar_goods);
		ll_hs = (LinearLayout) findViewById(R.id.ll_hs);
		mList = new ArrayList<GoodsListDetailObj>();
		adapter = new AttentionAdapter(this, mList);
		gv_similar_goods.setAdapter(adapter);
		gv_similar_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				startActivityForResult(GoodsDetailActivity.class, mList.get(
						position).gettId(), OtherFinals.GOODSDETAIL);
				now_click = position;
			}
		});
		gv_similar_goods
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pagenum = 0;
						GoodsDetail();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pagenum++;
						GoodsDetail();
					}
				});
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// Stored before the switch because Zan, Collect and their success branches all
				// read these fields.
				showId = mList.get(position).gettId();
				operatorType = mList.get(position).getOperatorType();
				index = position;
				switch (v.getId()) {
				case R.id.iv_zan:
					// The count is taken now so the success branch can show count + 1 without
					// reading the row again.
					zan_number = StrParseUtil.parseInt(mList.get(position)
							.getPointCount());
					// Without a user the tap goes to login instead of sending the like.
					if (getUserData() == null) {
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
		// setTag reads tag_list, so initSimilarList must already have run.
		setTag(tag_list);
	}

	@Override
	protected void refreshView() {
		tv_title.setText("类似单品");
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Stops the refresh indicator first, whatever the interface.
		onCancel(res);
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_SEARCH_GOODS:
			GoodsListObj obj = (GoodsListObj) res.getObject();
			if (pagenum == 0) {
				mList.clear();
			}
			if (obj.getContent() == null || obj.getContent().isEmpty()) {
				showToast(getResources().getString(R.string.err_none));
			} else {
				mList.addAll(obj.getContent());
			}
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_ZAN:
			// Marks the result OK so the opening screen can tell something changed.
			setResult(RESULT_OK);
			showToast("点赞成功");
			// E.g. a count of "12" at tap time becomes "13" on the row.
			zan_number += 1;
			mList.get(index).setIspoint("1");
			mList.get(index).setPointCount(zan_number + "");
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_COLLECT:
			setResult(RESULT_OK);
			showToast(res.getMessage());
			// Flips the collect state between "0" and "1", and the row's iscollect takes the state
			// just made. Any other value is written back unchanged.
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
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_SEARCH_GOODS:
			// Undoes the pull-up increment so the same page is requested again, never below 0.
			pagenum = pagenum > 0 ? pagenum - 1 : 0;
			onCancel(res);
			break;
		}
		super.onFail(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		gv_similar_goods.onRefreshComplete();
		super.onCancel(res);
	}

	/**
	 * 类似标签组织
	 */
	private void initSimilarList() {
		// Entries are in fixed order: the search entry at 0, then brand, class type and color; the
		// search entry's "sreach" type matches no branch of the recompute, so it never sets a
		// query field.
		tag_list = new SimilarSearchListObj();
		ArrayList<SimilarSearchDetailObj> list = new ArrayList<SimilarSearchDetailObj>();
		SimilarSearchDetailObj temp = new SimilarSearchDetailObj();
		temp.setType("sreach");
		temp.setId("");
		temp.setContent("高级搜索");

		SimilarSearchDetailObj temp1 = new SimilarSearchDetailObj();
		temp1.setType("brandIdStr");
		temp1.setId(data.getBrandId());// 品牌
		temp1.setContent(data.getBrandName());

		SimilarSearchDetailObj temp2 = new SimilarSearchDetailObj();
		temp2.setType("classTypeId");
		temp2.setId(data.getClassTypeId());// 分类
		temp2.setContent(data.getClassTypeName());

		SimilarSearchDetailObj temp3 = new SimilarSearchDetailObj();
		temp3.setType("colorId");
		temp3.setId(data.getColorId());// 颜色
		temp3.setContent(data.getColorName());

		list.add(temp);
		list.add(temp1);
		list.add(temp2);
		list.add(temp3);
		tag_list.setFrom("similar");
		tag_list.setDetail(list);
	}

	private void setTag(SimilarSearchListObj list) {
		// Tags with empty content get no view but keep their index, so addTag receives the list
		// index, not the view position.
		for (int i = 0; i < list.getDetail().size(); i++) {
			if (!TextUtils.isEmpty(list.getDetail().get(i).getContent())) {
				addTag(i);
			}
		}
	}

	/**
	 * 添加标签布局
	 */
	@SuppressLint("InflateParams")
	private void addTag(final int position) {
		LinearLayout ll_view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.hv_item_similargoods, null);
		iv_btn = (ImageView) ll_view.findViewById(R.id.iv_btn);
		tv_type = (TextView) ll_view.findViewById(R.id.tv_type);

		// Entry 0 is taken to be the search entry; every other tag shows a cancel icon.
		if (position == 0) {
			iv_btn.setImageResource(R.drawable.ic_similargoods_search);
		} else {
			iv_btn.setImageResource(R.drawable.ic_similargoods_cancle);
		}
		tv_type.setText(tag_list.getDetail().get(position).getContent());

		ll_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == 0) {
					startActivityForResult(SearchGoodsActivity.class,
							tag_list, SEARCH);
				} else {
					// Removes the tag, then redraws every view so each new listener captures the
					// shifted index of its entry.
					ll_hs.removeAllViews();
					tag_list.getDetail().remove(position);
					for (int i = 0; i < tag_list.getDetail().size(); i++) {
						if (!TextUtils.isEmpty(tag_list.getDetail().get(i)
								.getContent())) {
							addTag(i);
						}
					}

					// Recomputes the query from the remaining tags; e.g. brand tags "3" and "7"
					// plus color "5" give brandIdStr "3,7", colorId "5" and empty class type,
					// downtown and sex.
					brandIdStr = "";
					classTypeId = "";
					colorId = "";
					downTownId = "";
					sex = "";
					isFirstBrand = true;
					for (int i = 0; i < tag_list.getDetail().size(); i++) {
						if ("brandIdStr".equals(tag_list.getDetail().get(i)
								.getType())) {
							if (isFirstBrand) {
								brandIdStr += tag_list.getDetail().get(i)
										.getId();
								isFirstBrand = false;
							} else {
								brandIdStr += ",";
								brandIdStr += tag_list.getDetail().get(i)
										.getId();
							}
						} else if ("classTypeId".equals(tag_list.getDetail()
								.get(i).getType())) {
							classTypeId = tag_list.getDetail().get(i).getId();
						} else if ("colorId".equals(tag_list.getDetail()
								.get(i).getType())) {
							colorId = tag_list.getDetail().get(i).getId();
						} else if ("downtownId".equals(tag_list.getDetail()
								.get(i).getType())) {
							downTownId = tag_list.getDetail().get(i).getId();
						} else if ("sex"
								.equals(tag_list.getDetail().get(i).getType())) {
							sex = tag_list.getDetail().get(i).getId();
						}
					}
					// Clears the list first so results for the new filters are not mixed with the
					// old ones, and starts again from their first page.
					mList.clear();
					pagenum = 0;
					GoodsDetail();
				}
			}
		});
		ll_hs.addView(ll_view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEARCH:
				isFirstBrand = true;
				SimilarSearchListObj obj = (SimilarSearchListObj) data
						.getSerializableExtra("data");
				// Keeps the same tag_list object, replacing its source and entries with those
				// returned from search.
				tag_list.getDetail().clear();

				tag_list.setFrom(obj.getFrom());
				tag_list.getDetail().addAll(obj.getDetail());
				ll_hs.removeAllViews();
				// obj holds the same entries now copied into tag_list, so the indices passed to
				// addTag match tag_list.
				setTag(obj);

				brandIdStr = "";
				classTypeId = "";
				colorId = "";
				downTownId = "";
				sex = "";
				// Same recompute as tag removal, so both paths build identical query fields from
				// the tags.
				for (int i = 0; i < tag_list.getDetail().size(); i++) {
					if ("brandIdStr".equals(tag_list.getDetail().get(i)
							.getType())) {
						if (isFirstBrand) {
							brandIdStr += tag_list.getDetail().get(i).getId();
							isFirstBrand = false;
						} else {
							brandIdStr += ",";
							brandIdStr += tag_list.getDetail().get(i).getId();
						}
					} else if ("classTypeId".equals(tag_list.getDetail().get(i)
							.getType())) {
						classTypeId = tag_list.getDetail().get(i).getId();
					} else if ("colorId".equals(tag_list.getDetail().get(i)
							.getType())) {
						colorId = tag_list.getDetail().get(i).getId();
					} else if ("downtownId".equals(tag_list.getDetail().get(i)
							.getType())) {
						downTownId = tag_list.getDetail().get(i).getId();
					} else if ("sex".equals(tag_list.getDetail().get(i)
							.getType())) {
						sex = tag_list.getDetail().get(i).getId();
					}
				}
				mList.clear();
				pagenum = 0;
				GoodsDetail();
				break;
			// Request 4 returns from login. The list is reloaded from its first page for the
			// now-known user, and the pending like or collect is not repeated.
			case OtherFinals.LOGIN:
				pagenum = 0;
				unlogin = false;
				GoodsDetail();
				break;
			case OtherFinals.GOODSDETAIL:
				// If the user logged in from the detail screen, reload so the rows reflect that
				// user; otherwise patch the tapped row from the returned changes.
				if (unlogin && getUserData() != null) {
					pagenum = 0;
					unlogin = false;
					GoodsDetail();
				} else {
					RefreshObj ret = (RefreshObj) data.getSerializableExtra("data");
					if (ret != null) {
						// Empty values mean that state was unchanged; a new point flag also raises
						// the count by one, e.g. "8" becomes "9".
						if (!TextUtils.isEmpty(ret.getIsC())) {
							mList.get(now_click).setIscollect(ret.getIsC());
						}
						if (!TextUtils.isEmpty(ret.getIsZ())) {
							mList.get(now_click).setIspoint(ret.getIsZ());
							mList.get(now_click)
									.setPointCount(
											(StrParseUtil.parseInt(mList.get(
													now_click).getPointCount()) + 1)
													+ "");
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			// The base handler is reached only for RESULT_OK results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
