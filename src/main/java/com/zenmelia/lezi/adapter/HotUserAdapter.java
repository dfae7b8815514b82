/*
 * Binds a grid of popular users showing name, fan count formatted by StrParseUtil.isOver, avatar
 * and a follow button whose image reflects the isFriends value. A divider view is shown only on
 * even positions. Taps on the follow button go to the listener with the cell position.
 */
package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.HotUserListObj;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.ArrayList;

/**
 * 热门用户适配器
 */
public class HotUserAdapter extends BaseListAdapter<HotUserListObj> {

	public HotUserAdapter(Context context, ArrayList<HotUserListObj> list) {
		super(context, list, R.drawable.ic_df_mine, 1000);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gv_item_hot_user, null);
			viewHolder.tv_line = (TextView) convertView
					.findViewById(R.id.tv_line);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.iv_attention = (ImageView) convertView
					.findViewById(R.id.iv_attention);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Even positions show tv_line and odd ones hide it with INVISIBLE, which keeps its space;
		// positions 0 and 2 show it, 1 and 3 do not. Both branches set visibility so recycled
		// cells are reset.
		if (position % 2 == 0) {
			viewHolder.tv_line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_line.setVisibility(View.INVISIBLE);

		}
		HotUserListObj list = mList.get(position);
		viewHolder.tv_name.setText(list.getName());
		viewHolder.tv_num.setText(StrParseUtil.isOver(list.getFansCount()));
		ImageLoader.getInstance().displayImage(
				"http://www.imagehost.example:8080/" + list.getIcon(), viewHolder.iv_pic, options);
		// Only isFriends "1" or "3" shows the followed image; "0", "2", null or any other value
		// shows the not-followed one.
		if ("1".equals(list.getIsFriends()) || "3".equals(list.getIsFriends())) {
			viewHolder.iv_attention
					.setImageResource(R.drawable.btn_attention_on);
		} else {
			viewHolder.iv_attention
					.setImageResource(R.drawable.btn_attention_off);

		}
		// The listener is replaced on each bind, so a recycled cell reports its current position.
		viewHolder.iv_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.onCustomerListener(view, position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic, iv_attention;
		TextView tv_name, tv_line, tv_num;
	}
}
