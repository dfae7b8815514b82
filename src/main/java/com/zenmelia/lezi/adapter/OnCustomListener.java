/*
 * Callback that adapters use to report a tap on a child view together with its row position.
 */
package com.zenmelia.lezi.adapter;

import android.view.View;

/**
 * 自定义监听器，解决点击子View响应ListView的点击事件
 */
public interface OnCustomListener {
    public void onCustomerListener(View view, int position);
}
