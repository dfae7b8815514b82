/*
 * Binds private-message rows. Each row holds both an incoming and an outgoing bubble with the same
 * text and sender icon, and getView shows only the side that matches the sender. A month-day
 * header appears above a message only when it differs from the message before it, so consecutive
 * messages from the same day share one header.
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
import com.zenmelia.lezi.obj.MineMessageDetailListObj;
import com.zenmelia.lezi.util.DateUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.ArrayList;

/**
 * 我的消息 私信
 */
public class MyMsgDetailAdapter extends BaseListAdapter<MineMessageDetailListObj> {

    public MyMsgDetailAdapter(Context context, ArrayList<MineMessageDetailListObj> list) {
        super(context, list, R.drawable.ic_df_mine, 1000);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and reused through the tag on recycled rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_msg_detail, null);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_other_msg = (TextView) convertView.findViewById(R.id.tv_other_msg);
            viewHolder.tv_mine_msg = (TextView) convertView.findViewById(R.id.tv_mine_msg);
            viewHolder.iv_other = (ImageView) convertView.findViewById(R.id.iv_other);
            viewHolder.iv_mine = (ImageView) convertView.findViewById(R.id.iv_mine);
            viewHolder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
            viewHolder.ll_mine = (LinearLayout) convertView.findViewById(R.id.ll_mine);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MineMessageDetailListObj list = mList.get(position);
        // createTime is parsed as a long and formatted "MM-dd"; the previous row gets the same
        // format below, so the two strings compare directly.
        String this_time = DateUtil.format(StrParseUtil.parseLong(list.getCreateTime()), "MM-dd");
        viewHolder.tv_date.setText(this_time);
        // Both bubbles get the text; the visibility switch below decides which one shows.
        viewHolder.tv_other_msg.setText(list.getContent());
        viewHolder.tv_mine_msg.setText(list.getContent());

        // A message whose sender id equals its userId goes on the mine side; every other message
        // goes on the other side.
        if (list.getUserId().equals(list.getFromConsumerId())) {
            viewHolder.ll_other.setVisibility(View.GONE);
            viewHolder.ll_mine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_other.setVisibility(View.VISIBLE);
            viewHolder.ll_mine.setVisibility(View.GONE);
        }
        // Both avatars load the sender's icon, since only one side is visible at a time.
        ImageLoader.getInstance().displayImage("http://www.app-host.example:8080/" + list.getFromIcon(), viewHolder.iv_mine, options);
        ImageLoader.getInstance().displayImage("http://www.app-host.example:8080/" + list.getFromIcon(), viewHolder.iv_other, options);

        // The first row always shows its date, and later rows hide it when their day string equals
        // the previous row's. Both states are set because recycled rows keep old visibility.
        if (position == 0) {
            viewHolder.tv_date.setVisibility(View.VISIBLE);
        } else if (position > 0) {
            String last_time = DateUtil.format(StrParseUtil.parseLong(mList.get(position - 1).getCreateTime()), "MM-dd");
            if (this_time.equals(last_time)) {
                viewHolder.tv_date.setVisibility(View.GONE);
            } else {
                viewHolder.tv_date.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_date, tv_mine_msg, tv_other_msg;
        ImageView iv_mine, iv_other;
        LinearLayout ll_mine, ll_other;
    }
}
