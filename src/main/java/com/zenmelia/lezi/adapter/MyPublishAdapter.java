/*
 * Binds the grid of the user's published goods. Each cell shows the icon at a third of the screen
 * width in 3:4, a delete button when the item's isDelete flag is set, and a lock when its privacy
 * level is "1". Taps on the delete button go to the listener inherited from BaseListAdapter, with
 * the cell's position.
 */
package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.AppSession;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.GoodsListDetailObj;

import java.util.ArrayList;

/**
 * 我的发布 我的单品适配器
 */
public class MyPublishAdapter extends BaseListAdapter<GoodsListDetailObj> {

    public MyPublishAdapter(Context context, ArrayList<GoodsListDetailObj> list) {
        super(context, list, NO_DEFAULT);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gv_item_my_publish, null);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.iv_lock = (ImageView) convertView.findViewById(R.id.iv_lock);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind; Wid 1080 gives 360 × 4/3 = 480.
        RelativeLayout.LayoutParams layoutParams_small = (RelativeLayout.LayoutParams) viewHolder.iv_pic.getLayoutParams();
        layoutParams_small.height = (int) (AppSession.Wid / 3.0 * (4.0 / 3.0));
        viewHolder.iv_pic.setLayoutParams(layoutParams_small);

        GoodsListDetailObj list = mList.get(position);

        ImageLoader.getInstance().displayImage("http://www.app-host.example:8080/" + list.getIcon(), viewHolder.iv_pic, options);

        // Both branches set visibility because a recycled cell carries the previous item's state.
        if (list.isDelete()) {
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_delete.setVisibility(View.GONE);
        }
        // The button's word stands over it in its frame, and shows only with it.
        ((View) viewHolder.iv_delete.getParent()).setVisibility(viewHolder.iv_delete.getVisibility());

        // Only the string "1" shows the lock; null or any other value hides it.
        if ("1".equals(list.getPrivacyLevel())) {
            viewHolder.iv_lock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_lock.setVisibility(View.GONE);
        }

        // A new listener on each bind captures this call's position, so a recycled button reports
        // its current cell; nothing happens if no listener is set.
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
        ImageView iv_pic, iv_delete, iv_lock;
    }
}
