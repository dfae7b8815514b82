/*
 * Binds a list of province names. The entry whose isClick flag is set gets a tinted background and
 * larger colored text. Every other entry is drawn white with smaller black text.
 */
package com.zenmelia.lezi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.ProvinceObj;

import java.util.ArrayList;

/**
 * 城市适配器
 *
 */
public class ProvinceAdapter extends BaseListAdapter<ProvinceObj> {
    /**
     * Resolved once in the constructor; getDimension returns pixels, which is why getView sets
     * sizes with COMPLEX_UNIT_PX.
     */
    private float size34,size30;
    /**
     * Colors are read from resources once here instead of on every getView call.
     */
    private int teeeeee,tf54212;
    public ProvinceAdapter(Context context, ArrayList<ProvinceObj> list) {
        super(context, list, NO_IMAGE);
        size30 = context.getResources().getDimension(R.dimen.txt30);
        size34 = context.getResources().getDimension(R.dimen.txt34);
        teeeeee=context.getResources().getColor(R.color.teeeeee);
        tf54212=context.getResources().getColor(R.color.tf54212);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_your_city, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProvinceObj list = mList.get(position);
        viewHolder.tv_name.setText(list.getName());

        // Both branches set background, text color and size, since a recycled row keeps the
        // styling of the last item it showed.
        if (list.isClick()) {
            viewHolder.tv_name.setBackgroundColor(teeeeee);
            viewHolder.tv_name.setTextColor(tf54212);
            viewHolder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size34);
        } else {
            viewHolder.tv_name.setBackgroundColor(Color.WHITE);

            viewHolder.tv_name.setTextColor(Color.BLACK);
            viewHolder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size30);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;

    }
}
