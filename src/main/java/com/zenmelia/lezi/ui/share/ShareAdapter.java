/*
 * Restyles the SDK's third-party authorization page. It hides each original child of the SDK's
 * title layout, makes that layout transparent and appends the app's comm_title bar, whose back
 * arrow finishes the hosting activity. The title text is replaced only when the platform being
 * authorized is Sina Weibo; for other platforms the inflated layout's own title stays.
 */
package com.zenmelia.lezi.ui.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.zenmelia.lezi.R;

/**
 * 授权页面标题栏定制
 */
public class ShareAdapter extends AuthorizeAdapter {
    @Override
    @SuppressLint("InflateParams")
    public void onCreate() {
        // 隐藏原标题栏包含的控件
        for (int index = 0, n = getTitleLayout().getChildCount(); index < n; index++) {
            getTitleLayout().getChildAt(index).setVisibility(View.GONE);
        }
        getTitleLayout().setBackgroundColor(Color.TRANSPARENT);// 设置背景色透明
        // 下面是创建一个自定义标题栏
        final Context ctx = getTitleLayout().getContext();
        LayoutInflater layoutInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout llTop = (LinearLayout) layoutInflater.inflate(R.layout.comm_title, null);
        LinearLayout.LayoutParams paramTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ctx.getResources().getDimension(R.dimen.dim100));
        llTop.setLayoutParams(paramTop);
        getTitleLayout().addView(llTop);

        final TextView tv_title = (TextView) llTop.findViewById(R.id.tv_title);
        final TextView tv_right = (TextView) llTop.findViewById(R.id.tv_right);
        // INVISIBLE rather than GONE, so the right text keeps its space in the bar.
        tv_right.setVisibility(View.INVISIBLE);
        final ImageView btn_left = (ImageView) llTop.findViewById(R.id.iv_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            // The cast assumes the title layout's context is an Activity; any other context makes
            // the click throw ClassCastException.
            @Override
            public void onClick(View v) {
                ((Activity) ctx).finish();// 关掉此Activity
            }
        });
        if (getPlatformName().equals(SinaWeibo.NAME))
            tv_title.setText(ctx.getResources().getString(R.string.BindingSina));
    }
}
