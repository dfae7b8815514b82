/*
 * Collects style-search filters (sex, city and label tags), then opens HomeStyleGoodsActivity with
 * a SearchObj of type "style". Tags arrive one per ChoiceTagActivity result, are skipped when
 * their id is already listed, and are removed through the delete icon; lv_tag is hidden whenever
 * the list is empty. findView must run before any click or result, since it creates the list, the
 * adapter and search.
 */
package com.zenmelia.lezi.ui.left;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lezi.BaseActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.adapter.TagListAdapter;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.obj.TypeObj;
import com.zenmelia.lezi.obj.YourCityObj;
import com.zenmelia.lezi.ui.HomeStyleGoodsActivity;
import com.zenmelia.lezi.ui.YourCityActivity;
import com.zenmelia.lezi.util.ConstantUtil;
import com.zenmelia.lezi.widget.MyListView;

import java.util.ArrayList;

/** 主界面 搜索搭配 */
public class SearchStyleActivity extends BaseActivity implements
		View.OnClickListener {

	private YourCityObj yourcity;
	/**
	 * sex holds the chosen id and labelId the comma-joined tag ids built at search time.
	 */
	private String sex, labelId;
	private SearchObj search;
	private TextView tv_reset, tv_search, tv_sex, tv_city;
	private LinearLayout ll_sex, ll_city, ll_tag;
	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int CITY = 0, TAG = 1;
	private ArrayList<TypeObj> mList_tag;
	private TagListAdapter adapter_tag;
	private MyListView lv_tag;

	public SearchStyleActivity() {
		super(R.layout.act_search_style);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		lv_tag = (MyListView) findViewById(R.id.lv_tag);
		mList_tag = new ArrayList<TypeObj>();
		adapter_tag = new TagListAdapter(this, mList_tag);
		lv_tag.setAdapter(adapter_tag);
		// The delete icon removes that tag and hides the list when none remain.
		adapter_tag.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.iv_delete:
					mList_tag.remove(position);
					adapter_tag.notifyDataSetChanged();
					isShowList();
					break;

				default:
					break;
				}
			}
		});
		ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
		ll_tag.setOnClickListener(this);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(this);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_city.setOnClickListener(this);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		search = new SearchObj();
	}

	@Override
	protected void refreshView() {
		tv_title.setText("搜索搭配");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sex:
			showDialogList("sex", ConstantUtil.sexList,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_sex.setText(ConstantUtil.sexList[which]);
							sex = ConstantUtil
									.getSexId(ConstantUtil.sexList[which]);
						}
					});
			break;
		case R.id.ll_city:
			startActivityForResult(YourCityActivity.class, null, CITY);
			break;
		// Clears tags, city and sex; on search only downTownId is reset here.
		case R.id.tv_reset:
			mList_tag.clear();
			adapter_tag.notifyDataSetChanged();
			tv_city.setText("");
			tv_sex.setText("");
			search.setDownTownId("");
			sex = "";
			labelId = "";
			isShowList();
			break;
		case R.id.tv_search:
			search.setType("style");
			search.setUserId(getLoginUserId());
			// Rebuilt on each search: ids joined by commas, so tags 2 and 8 give "2,8" and no tags
			// give "".
			labelId = "";
			for (int i = 0; i < mList_tag.size(); i++) {
				if (i < mList_tag.size() - 1) {
					labelId += mList_tag.get(i).getId() + ",";
				} else {
					labelId += mList_tag.get(i).getId();
				}
			}
			search.setLabelIdStr(labelId);
			search.setSex(sex);
			startActivity(HomeStyleGoodsActivity.class, search);
			break;
		case R.id.ll_tag:
			startActivityForResult(ChoiceTagActivity.class, null, TAG);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CITY:
				yourcity = (YourCityObj) data.getSerializableExtra("data");
				tv_city.setText(yourcity.getProvince() + " "
						+ yourcity.getCity());
				// The city id is kept only on search, which is not recreated between searches, so
				// it stays until reset or replaced.
				search.setDownTownId(yourcity.getCityId());
				break;
			case TAG:
				TypeObj obj = (TypeObj) data.getSerializableExtra("data");
				// Counts tags with the same id; the new tag is added only when the count is zero.
				int same = 0;
				for (int i = 0; i < mList_tag.size(); i++) {
					if (obj.getId().equals(mList_tag.get(i).getId())) {
						same++;
					}
				}
				if (same == 0) {
					mList_tag.add(obj);
				}
				adapter_tag.notifyDataSetChanged();
				isShowList();
				break;

			default:

				break;
			}
			// Reached only for RESULT_OK; cancelled results skip the super call too.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows lv_tag only when at least one tag exists.
	 */
	private void isShowList() {
		if (mList_tag == null || mList_tag.isEmpty()) {
			lv_tag.setVisibility(View.GONE);
		} else {
			lv_tag.setVisibility(View.VISIBLE);
		}
	}

}
