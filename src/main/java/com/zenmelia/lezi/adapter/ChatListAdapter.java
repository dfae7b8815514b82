/*
 * Binds a list of style comments: publisher name, creation time, content, the publisher's avatar
 * and, for replies, a prefix naming the receiver. A reply button shows only on comments another
 * user addressed to the logged-in user, whose id is read from preferences once when the adapter is
 * built. Taps on that button go to the listener with the row position.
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
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.obj.StyleDetailCommentsListObj;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.util.DateUtil;
import com.zenmelia.lezi.util.PreferencesUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.ArrayList;

/**
 * 聊一聊适配器
 */
public class ChatListAdapter extends BaseListAdapter<StyleDetailCommentsListObj> {
	/**
	 * Read only in the constructor, so a login change after creation is not seen; empty when no
	 * user is stored.
	 */
	private String userId;// 登录用户的id

	public ChatListAdapter(Context context, ArrayList<StyleDetailCommentsListObj> list) {
		super(context, list, R.drawable.ic_df_mine, 1000);
		UserObj user = (UserObj) PreferencesUtil.getPreferences(context,
				PreferenceFinals.KEY_USER);
		userId = "";
		if (user != null) {
			userId = user.gettId();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_chatlist, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_reply = (TextView) convertView
					.findViewById(R.id.tv_reply);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.iv_comment = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StyleDetailCommentsListObj list = mList.get(position);
		viewHolder.tv_name.setText(list.getPublishName());
		// createTime is parsed as a long and printed with a two-digit year, month, day, hour and
		// minute.
		viewHolder.tv_time.setText(DateUtil.format(
				StrParseUtil.parseLong(list.getCreateTime()),
				"yy-MM-dd HH:mm"));
		// A parentId of exactly "0" marks a top-level comment and hides the reply prefix; any
		// other value gets the "reply to" line with the receiver's name. Content is set in both
		// branches.
		if ("0".equals(list.getParentId())) {
			viewHolder.tv_reply.setVisibility(View.GONE);
			viewHolder.tv_content.setText(list.getContent());
		} else {
			viewHolder.tv_reply.setVisibility(View.VISIBLE);
			viewHolder.tv_reply
					.setText("回复“" + list.getReceiverName() + "”：");
			viewHolder.tv_content.setText(list.getContent());
		}
		ImageLoader.getInstance().displayImage(
				"http://www.imagehost.example:8080/" + list.getPublishIcon(), viewHolder.iv_pic,
				options);
		// The button shows only when publisher and receiver differ and the receiver is the
		// logged-in user; INVISIBLE, unlike GONE, keeps its layout space. getPublishId must not be
		// null or this call throws.
		if (list.getPublishId().equals(list.getReceiverId())) {
			viewHolder.iv_comment.setVisibility(View.INVISIBLE);
		} else {
			if (userId.equals(list.getReceiverId())) {
				viewHolder.iv_comment.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_comment.setVisibility(View.INVISIBLE);
			}
		}
		// The button's word stands over it in its frame, and shows only with it.
		((View) viewHolder.iv_comment.getParent()).setVisibility(viewHolder.iv_comment.getVisibility());
		// position is captured per bind, so a recycled row reports the item it now shows.
		viewHolder.iv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.onCustomerListener(view, position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic, iv_comment;
		TextView tv_name, tv_time, tv_content, tv_reply;
	}
}
