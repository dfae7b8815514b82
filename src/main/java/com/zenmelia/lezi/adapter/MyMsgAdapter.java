/*
 * Lists message conversations. Each row shows the sender's name, the content, the creation time as
 * text and a round avatar, plus a delete button shown only for entries flagged for deletion. A tap
 * on that button reports the row's position to the OnCustomListener.
 */
package com.zenmelia.lezi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.MineMessageContentObj;
import com.zenmelia.lezi.util.DateUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.ArrayList;

/**
 * 私信会话列表适配器
 */
public class MyMsgAdapter extends BaseListAdapter<MineMessageContentObj> {

	public MyMsgAdapter(Context context, ArrayList<MineMessageContentObj> list) {
		// A 1000 px corner radius draws any avatar smaller than that as a circle.
		super(context, list, R.drawable.ic_df_mine, 1000);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_my_msg, null);
			viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MineMessageContentObj obj = mList.get(position);
		viewHolder.tv_name.setText(obj.getName());
		viewHolder.tv_content.setText(obj.getContent());
		// createTime holds a number as a string and is parsed to a long before it is formatted
		// with the pattern shown.
		viewHolder.tv_time.setText(DateUtil.format(StrParseUtil.parseLong(obj.getCreateTime()),
				"yyyy.MM.dd HH:mm"));
		ImageLoader.getInstance().displayImage("http://www.imagehost.example:8080/" + obj.getIcon(),
				viewHolder.iv_pic, options);
		// Visibility is set on every bind, both ways, so a recycled row drops a button that was
		// shown for an earlier item.
		viewHolder.iv_delete.setVisibility(obj.isDelete() ? View.VISIBLE : View.GONE);
		// The button's word stands over it in its frame, and shows only with it.
		((View) viewHolder.iv_delete.getParent()).setVisibility(viewHolder.iv_delete.getVisibility());
		// A new listener on each bind captures this row's position, so a recycled row reports the
		// item it now shows.
		viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic, iv_delete;
		TextView tv_name, tv_content, tv_time;
	}
}
