/*
 * Shows a two-level picker, with provinces fetched from the city-list interface in one list and
 * the chosen province's cities in the other. findView builds both lists and their adapters, and it
 * must run before any reply or click arrives, because onSuccess and the click handlers fill those
 * same lists. Picking a province records it in yourcityObj and swaps the city list. Picking a city
 * records it too and returns yourcityObj under "data" with RESULT_OK, which RegisterActivity
 * reads.
 */
package com.zenmelia.lezi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.internal.$Gson$Types;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.CityAdapter;
import com.zenmelia.lezi.adapter.ProvinceAdapter;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.CityObj;
import com.zenmelia.lezi.obj.ProvinceObj;
import com.zenmelia.lezi.obj.YourCityObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class YourCityActivity extends BaseInteractActivity {
	
	private ListView lv_province,lv_city;
	
	private ProvinceAdapter p_Adapter;
	private ArrayList<ProvinceObj> p_list;
	private CityAdapter c_Adapter;
	private ArrayList<CityObj> c_list;
	
	/**
	 * Created in findView and filled by both lists: province fields are set by onSuccess or a
	 * province click, city fields by the city click.
	 */
	private YourCityObj yourcityObj;
	
	public YourCityActivity() {
		super(R.layout.act_your_city);
	}
	
	@Override
	protected void getData() {
		getCityList();
	}
	private void getCityList() {
		// The response is parsed against the full generic type ArrayList<ProvinceObj>, so the
		// parser knows the element type; no request parameters are sent.
		Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ProvinceObj.class);
		BaseAsyncTask<ArrayList<ProvinceObj>> task = new BaseAsyncTask<ArrayList<ProvinceObj>>(
				this, t, InterfaceFinals.INF_CITY_LIST);
		HashMap<String, String> params = new HashMap<String, String>();
		task.execute(params);
	}

	@Override
	protected void findView() {
		yourcityObj = new YourCityObj();
		
		lv_province = (ListView) findViewById(R.id.lv_province);
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Clears every province's click flag before setting the chosen one, so only one is
				// marked, and replaces the city list with that province's cities; for example,
				// clicking position 2 shows the cities of the third province.
				c_list.clear();
				for(int i=0; i<p_list.size(); i++){
					p_list.get(i).setClick(false);
				}
				p_list.get(position).setClick(true);
				c_list.addAll(p_list.get(position).getDownTownVoList());
				c_Adapter.notifyDataSetChanged();
				yourcityObj.setProvince(p_list.get(position).getName());
				yourcityObj.setProvinceId(p_list.get(position).gettId());

				p_Adapter.notifyDataSetChanged();
				
			}
		});
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				for(int i=0; i<c_list.size(); i++){
					c_list.get(i).setClick(false);
				}
				// Picking a city finishes the picker at once. The returned object carries the
				// province from the last province click, or the first province preselected by
				// onSuccess.
				c_list.get(position).setClick(true);
				yourcityObj.setCity(c_list.get(position).getName());
				yourcityObj.setCityId(c_list.get(position).gettId());
				c_Adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("data", yourcityObj);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		p_list = new ArrayList<ProvinceObj>();
		p_Adapter = new ProvinceAdapter(this, p_list);
		lv_province.setAdapter(p_Adapter);
		
		c_list = new ArrayList<CityObj>();
		c_Adapter = new CityAdapter(this, c_list);
		lv_city.setAdapter(c_Adapter);
	}

	@Override
	protected void refreshView() {
		tv_title.setText("城市");
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_CITY_LIST:
			ArrayList<ProvinceObj> obj = (ArrayList<ProvinceObj>) res.getObject();
			// The first province is preselected and its cities are shown, so a city picked without
			// touching the province list still returns with a province set; an empty or null reply
			// only shows the err_none toast.
			if (obj != null && !obj.isEmpty()) {
				p_list.addAll(obj);
				p_list.get(0).setClick(true);
				c_list.addAll(obj.get(0).getDownTownVoList());
				yourcityObj.setProvince(p_list.get(0).getName());
				yourcityObj.setProvinceId(p_list.get(0).gettId());
			} else {
				showToast(getResources().getString(R.string.err_none));
			}
			p_Adapter.notifyDataSetChanged();
			c_Adapter.notifyDataSetChanged();
			break;
		}
	}
}
