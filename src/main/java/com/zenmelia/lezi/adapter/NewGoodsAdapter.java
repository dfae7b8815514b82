/*
 * Binds the new-goods grid. Position 0 is a fixed create tile, and every later position shows a
 * goods icon with a check mark that follows isCheck. All cells share one picture height, a third
 * of the screen width at 3:4.
 */
package com.zenmelia.lezi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.AppSession;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.GoodsListDetailObj;

import java.util.ArrayList;

/**
 * 上新中最新的单品
 */
public class NewGoodsAdapter extends BaseListAdapter<GoodsListDetailObj> {

    public NewGoodsAdapter(Context context, ArrayList<GoodsListDetailObj> list) {
        super(context, list, NO_DEFAULT);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gv_item_newgoods, null);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            viewHolder.rl_pic = (RelativeLayout) convertView.findViewById(R.id.rl_pic);
            viewHolder.ll_create = (LinearLayout) convertView.findViewById(R.id.ll_create);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodsListDetailObj list = mList.get(position);
        // The check image is set before the position test, so position 0 gets one too, even though
        // it is hidden there.
        if (list.isCheck()) {
            viewHolder.iv_check.setImageResource(R.drawable.ic_new_goods_check_on);
        } else {
            viewHolder.iv_check.setImageResource(R.drawable.ic_new_goods_check_off);
        }
        // Position 0 hides the picture and check and shows the create layout; the first entry's
        // icon is never loaded.
        if (position == 0) {
            viewHolder.rl_pic.setVisibility(View.GONE);
            viewHolder.iv_check.setVisibility(View.GONE);
            viewHolder.ll_create.setVisibility(View.VISIBLE);
        } else if (position > 0) {
            viewHolder.rl_pic.setVisibility(View.VISIBLE);
            viewHolder.iv_check.setVisibility(View.VISIBLE);
            viewHolder.ll_create.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage("http://www.app-host.example:8080/" + list.getIcon(), viewHolder.iv_pic, options);
        }

        // Applied to every cell, including the hidden picture in the create tile; Wid 720 gives
        // 240 × 4/3 = 320.
        RelativeLayout.LayoutParams layoutParams_big = (RelativeLayout.LayoutParams) viewHolder.iv_pic.getLayoutParams();
        layoutParams_big.height = (int) (AppSession.Wid / 3.0 * (4.0 / 3.0));
        viewHolder.iv_pic.setLayoutParams(layoutParams_big);

        return convertView;
    }

    class ViewHolder {
        ImageView iv_pic, iv_check;
        RelativeLayout rl_pic;// 有图片的布局
        LinearLayout ll_create;// 初始化的布局
    }
}
