/*
 * Lets the user pick items from their own goods list and returns the picked ones to the calling
 * screen. Pages come from INF_GET_MYGOODS through MyGoodsList and are keyed by pagenum: pull down
 * resets it to 0, pull up advances it, and onFail steps it back. Each reload from page 0 puts an
 * empty placeholder at grid index 0, which opens CreateGoodsActivity instead of toggling, so real
 * items start at index 1. The right title button returns every checked item as the "data" extra.
 */
package com.zenmelia.lezi.ui.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.NewGoodsAdapter;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.GoodsListObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class NewGoodsActivity extends BaseInteractActivity {
	private PullToRefreshGridView gv_add_goods;
	private ArrayList<GoodsListDetailObj> mList;
	private NewGoodsAdapter adapter;
	/**
	 * Request code for CreateGoodsActivity, matched in onActivityResult.
	 */
	private static final int CREATE=0;
	/**
	 * Zero-based page sent as nextPage; page 0 also means the response replaces the list instead
	 * of appending to it.
	 */
	private int pagenum=0;
	public NewGoodsActivity() {
		super(R.layout.act_new_goods);
	}

	@Override
	protected void getData() {
		MyGoodsList();
	}
	
	private void MyGoodsList() {

		Type t = GoodsListObj.class;
		BaseAsyncTask<GoodsListObj> task = new BaseAsyncTask<GoodsListObj>(
				this, t, InterfaceFinals.INF_GET_MYGOODS);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		params.put("nextPage", pagenum+"");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		task.execute(params);
	}
	
	@Override
	protected void findView() {
		gv_add_goods = (PullToRefreshGridView) findViewById(R.id.gv_add_goods);
		mList=new ArrayList<GoodsListDetailObj>();
		adapter=new NewGoodsAdapter(this, mList);
		gv_add_goods.setAdapter(adapter);
		gv_add_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position == 0) {//创建单品
					startActivityForResult(CreateGoodsActivity.class, null,CREATE);
				}else if (position > 0) {
					mList.get(position).setCheck(!mList.get(position).isCheck());
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		gv_add_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pagenum=0;
				MyGoodsList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				pagenum++;
				MyGoodsList();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Gathers checked rows in list order; the placeholder is never toggled, so it
				// stays out, and with nothing checked an empty list is still returned with
				// RESULT_OK.
				ArrayList<GoodsListDetailObj> obj = new ArrayList<GoodsListDetailObj>();
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).isCheck()) {
						obj.add(mList.get(i));
					}
				}
	            Intent intent = new Intent();
	            intent.putExtra("data", obj);
	            setResult(RESULT_OK, intent);
	            finish();
			}
		});
		
	}

	@Override
	protected void refreshView() {
		tv_title.setText("添加单品");
		tv_right.setText("完成");
	}
	
	@Override
	public void onSuccess(BaseModel res) {
		// Ends the refresh indicator before handling, so it stops whether or not the page had
		// items.
		onCancel(res);
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_MYGOODS:
			GoodsListObj obj_goods = (GoodsListObj) res.getObject();
			// The first page replaces the list and re-adds the placeholder at index 0, which the
			// click handler relies on.
			if (pagenum == 0) {
				mList.clear();
				GoodsListDetailObj temp=new GoodsListDetailObj();
				temp.setCheck(false);
				mList.add(temp);
			}
			if (obj_goods == null
					|| obj_goods.getContent() == null
					|| obj_goods.getContent()
							.isEmpty()) {
				showToast(getResString(R.string.err_none));
			} else {
				for (int i=0;i<obj_goods.getContent().size();i++) {
					// Items with privacy level "1" are left out; e.g. a page of 10 with 2 such
					// items adds 8 rows.
					if (!("1".equals(obj_goods.getContent().get(i).getPrivacyLevel()))) {
						
						mList.add(obj_goods.getContent().get(i));
					}
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_MYGOODS:
			// Undoes the pull-up increment so the next pull asks for the same page again, never
			// going below 0.
			pagenum = pagenum > 0 ? pagenum - 1 : 0;
			onCancel(res);
			break;
		}
		super.onFail(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		gv_add_goods.onRefreshComplete();
		super.onCancel(res);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CREATE:
				// A new item was created, so reload from the first page to show it.
				pagenum=0;
				MyGoodsList();
				break;
			}
		}
	}
	
}
