/*
 * Binds a list of city names where the city whose isClick is true is drawn larger in the tf54212
 * color and every other city in black at the smaller size. Sizes and color are read from resources
 * once in the constructor and reused for each row.
 */
package com.zenmelia.lezi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.CityObj;

import java.util.ArrayList;

/**
 * 城市列表适配器
 */
public class CityAdapter extends BaseListAdapter<CityObj> {
	private int tf54212;
	private float size30;
	private float size34;

	public CityAdapter(Context context, ArrayList<CityObj> list) {
		super(context, list, NO_IMAGE);
		// getDimension already returns pixels, which is why setTextSize below passes
		// COMPLEX_UNIT_PX; with the default unit the size would be scaled a second time.
		size30 = context.getResources().getDimension(R.dimen.txt30);
		size34 = context.getResources().getDimension(R.dimen.txt34);
		tf54212 = context.getResources().getColor(R.color.tf54212);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_your_city, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled row never keeps a different background.
		viewHolder.tv_name.setBackgroundResource(R.color.teeeeee);
		CityObj list = mList.get(position);
		viewHolder.tv_name.setText(list.getName());
		// Color and size are set in both branches so a recycled row that once showed the selected
		// city does not keep its styling.
		if (list.isClick()) {
			viewHolder.tv_name.setTextColor(tf54212);
			viewHolder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					size34);
		} else {
			viewHolder.tv_name.setTextColor(Color.BLACK);
			viewHolder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					size30);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
