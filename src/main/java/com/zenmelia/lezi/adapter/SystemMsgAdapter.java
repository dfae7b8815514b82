/*
 * Binds each system message in the list to a recycled row view, fills both of the row's layouts,
 * and shows the one chosen by the message type. Child views are looked up once per inflated row
 * and cached in its tag, so later binds skip the lookups. A tap on the delete icon goes to the
 * listener from the base class, together with the row's position.
 */
package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.obj.InfoVoListObj;
import com.zenmelia.lezi.util.DateUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.ArrayList;

public class SystemMsgAdapter extends BaseListAdapter<InfoVoListObj> {

	public SystemMsgAdapter(Context context, ArrayList<InfoVoListObj> list) {
		super(context, list, NO_DEFAULT);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_system_msg, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_content1 = (TextView) convertView
					.findViewById(R.id.tv_content1);
			viewHolder.tv_time1 = (TextView) convertView
					.findViewById(R.id.tv_time1);
			viewHolder.tv_content2 = (TextView) convertView
					.findViewById(R.id.tv_content2);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_time2 = (TextView) convertView
					.findViewById(R.id.tv_time2);
			viewHolder.ll_type1 = (LinearLayout) convertView
					.findViewById(R.id.ll_type1);
			viewHolder.ll_type2 = (LinearLayout) convertView
					.findViewById(R.id.ll_type2);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			// The tag is the only link from a recycled row back to its cached children, and the
			// else branch below depends on it.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		InfoVoListObj obj = mList.get(position);
		long time = StrParseUtil.parseLong(obj.getCreateTime());
		String content = obj.getContent();
		// Content must be non-null here. Text longer than 50 characters keeps its first 50 and
		// gains an ellipsis, so a 60-character message shows as 53 characters; text of 50 or fewer
		// passes unchanged.
		if (content.length() > 50) {
			content = content.substring(0, 50) + "...";
		}
		viewHolder.tv_title.setText(obj.getTitle());
		viewHolder.tv_content1.setText(content);
		viewHolder.tv_time1.setText(DateUtil.format(time, "yyyy.MM.dd"));
		// Both layouts receive the same text and date, so switching the visible one needs no
		// rebinding.
		viewHolder.tv_content2.setText(content);
		viewHolder.tv_name.setText(obj.getFromName());
		viewHolder.tv_time2.setText(DateUtil.format(time, "yyyy.MM.dd"));
		// The icon value is appended directly to the file base, which ends in a slash, so it is
		// expected to be a relative path.
		ImageLoader.getInstance().displayImage(
				InterfaceFinals.URL_FILE_HEAD + obj.getLookIcon(),
				viewHolder.iv_pic, options);
		if (obj.isDelete()) {
			viewHolder.iv_delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_delete.setVisibility(View.GONE);
		}
		// The button's word stands over it in its frame, and shows only with it.
		((View) viewHolder.iv_delete.getParent()).setVisibility(viewHolder.iv_delete.getVisibility());
		// Only types "1" and "3" change these; for any other type both layouts keep whatever
		// visibility the recycled row last had.
		if ("1".equals(obj.getType())) {
			viewHolder.ll_type1.setVisibility(View.VISIBLE);
			viewHolder.ll_type2.setVisibility(View.GONE);
		} else if ("3".equals(obj.getType())) {
			viewHolder.ll_type1.setVisibility(View.GONE);
			viewHolder.ll_type2.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind so that a reused row reports its current
		// position rather than the one it was first built for.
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
		TextView tv_title;
		TextView tv_content1;
		TextView tv_content2;
		TextView tv_time1;
		TextView tv_time2;
		TextView tv_name;
		ImageView iv_pic;
		ImageView iv_delete;
		LinearLayout ll_type1;
		LinearLayout ll_type2;
	}
}
