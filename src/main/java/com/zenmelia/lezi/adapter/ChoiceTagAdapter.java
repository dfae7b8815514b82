/*
 * Lists tags by name, one text row each, and reuses recycled rows.
 */
package com.zenmelia.lezi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.TagObj;

import java.util.ArrayList;

/**
 * 标签选择适配器
 */
public class ChoiceTagAdapter extends BaseListAdapter<TagObj> {

	public ChoiceTagAdapter(Context context, ArrayList<TagObj> list) {
		super(context, list, NO_IMAGE);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_item_choice_tag, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).getName());
		// Without a view holder the lookup runs on every bind; setting the text each time keeps a
		// recycled row from showing an older tag.
		return convertView;
	}
}
