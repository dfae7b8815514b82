/*
 * Lists brands by name, each row with an on or off check icon taken from the brand's check flag;
 * rows load no network images.
 */
package com.zenmelia.lezi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.BrandListObj;

import java.util.ArrayList;

/**
 * 品牌选择适配器
 */
public class ChoiceBrandAdapter extends BaseListAdapter<BrandListObj> {

	public ChoiceBrandAdapter(Context context, ArrayList<BrandListObj> list) {
		super(context, list, NO_IMAGE);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up once per inflated row and kept in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_choice_brand, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BrandListObj brand = mList.get(position);
		viewHolder.tv_name.setText(brand.getName());
		// The icon is set on every bind, so a recycled row never keeps another brand's state; a
		// changed flag shows only after notifyDataSetChanged.
		viewHolder.iv_check.setImageResource(brand.isCheck() ? R.drawable.ic_search_brand_on
				: R.drawable.ic_search_brand_off);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_check;
	}
}
