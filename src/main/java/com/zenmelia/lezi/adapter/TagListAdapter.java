/*
 * Binds a list of type entries to rows that show the entry's name. An arrow appears on the first
 * row only and a bottom text on the last row only. Taps on the delete icon go to the base-class
 * listener with the row's position.
 */
package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.TypeObj;

import java.util.ArrayList;

public class TagListAdapter extends BaseListAdapter<TypeObj> {

	public TagListAdapter(Context context, ArrayList<TypeObj> list) {
		super(context, list, NO_DEFAULT);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_taglist, null);
			viewHolder.iv_arrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			viewHolder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_buttom = (TextView) convertView
					.findViewById(R.id.tv_buttom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets the visibility explicitly because rows are recycled; a list of one item
		// shows the arrow and the bottom text together.
		if (position == 0) {
			viewHolder.iv_arrow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_arrow.setVisibility(View.GONE);
		}
		if (position == mList.size() - 1) {
			viewHolder.tv_buttom.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_buttom.setVisibility(View.GONE);
		}
		TypeObj obj = mList.get(position);
		viewHolder.tv_name.setText(obj.getName());

		// Replaced on every bind so that a recycled row reports its current position.
		viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_arrow;
		ImageView iv_delete;
		TextView tv_name;
		TextView tv_buttom;
	}
}
