/*
 * Shows one avatar full-size. getData reads the image path from the "data" string extra, and
 * refreshView loads it from the file server into a single ImageView.
 */
package com.zenmelia.lezi.ui.right;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.BaseActivity;
import com.zenmelia.lezi.R;

/**
 * 大头像
 *
 */
public class MyIconBigActivity extends BaseActivity
{
    private ImageView          iv_big;
    private DisplayImageOptions options;
    private String             url;

    public MyIconBigActivity()
    {
        super(R.layout.act_myiconbig, false);
    }

    @Override
    protected void getData()
    {
        // The path is relative to the file server and is prefixed with its address in refreshView.
        url = getIntent().getStringExtra("data");
    }

    @Override
    protected void findView()
    {
        iv_big = (ImageView) findViewById(R.id.iv_big);
        // Unlike the profile screen, no rounded displayer is set, so the image keeps its own
        // shape. The default drawable covers loading, an empty URI and failure.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_df_mine).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.ic_df_mine)
            .showImageOnFail(R.drawable.ic_df_mine).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void refreshView()
    {
        ImageLoader.getInstance().displayImage("http://files.example:8080/" + url, iv_big, options);
    }

}
