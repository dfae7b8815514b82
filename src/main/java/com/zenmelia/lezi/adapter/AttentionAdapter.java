/*
 * Binds a grid of followed goods: each cell loads the item's icon, shows a filled or empty heart
 * from its ispoint flag, and shows its point count formatted by StrParseUtil.isOver. Binding also
 * writes an operatorType value into each item derived from its iscollect flag. The heart and add
 * buttons both report to the one listener with the cell position, so the receiver tells them apart
 * by the view it gets.
 */
package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.ArrayList;

/**
 * 关注列表适配器
 */
public class AttentionAdapter extends BaseListAdapter<GoodsListDetailObj> {

	public AttentionAdapter(Context context, ArrayList<GoodsListDetailObj> list) {
		super(context, list, NO_DEFAULT);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gv_item_attention, null);
			viewHolder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.iv_zan = (ImageView) convertView
					.findViewById(R.id.iv_zan);
			viewHolder.iv_add = (ImageView) convertView
					.findViewById(R.id.iv_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsListDetailObj list = mList.get(position);
		ImageLoader.getInstance().displayImage(
				"http://www.imagehost.example:8080/" + list.getIcon(), viewHolder.iv_pic, options);
		// Only the exact string "0" shows the empty heart; null or any other value shows the
		// filled one.
		if ("0".equals(list.getIspoint())) {
			viewHolder.iv_zan.setImageResource(R.drawable.iv_love_off);
		} else {
			viewHolder.iv_zan.setImageResource(R.drawable.iv_love_on);
		}
		viewHolder.tv_number.setText(StrParseUtil.isOver(list.getPointCount()));

		// This changes the data item itself on every bind: operatorType is set to the inverse of
		// iscollect, "0" giving "1" and anything else, null included, giving "0".
		if ("0".equals(list.getIscollect())) {
			list.setOperatorType("1");
		} else {
			list.setOperatorType("0");
		}

		// Both click handlers pass the same position, and the listener is replaced on each bind so
		// recycled cells report their current position.
		viewHolder.iv_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.onCustomerListener(view, position);
			}
		});
		viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.onCustomerListener(view, position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_pic, iv_zan, iv_add;
		TextView tv_number;

	}
}
