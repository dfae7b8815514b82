package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 列表适配器基类：持有数据、布局填充器、图片加载选项和点击监听
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected ArrayList<T> mList;
	protected LayoutInflater mInflater;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;
	protected static final int NO_DEFAULT = -1;
	protected static final int NO_IMAGE = 0;

	/**
	 * NO_IMAGE leaves options null, NO_DEFAULT loads images without placeholders, and any other
	 * value is the drawable shown while loading, for an empty url and on failure.
	 */
	public BaseListAdapter(Context context, ArrayList<T> list, int defaultIds) {
		this(context, list, defaultIds, 0);
	}

	/**
	 * A positive roundPixels rounds the images' corners; one past the image's size draws a circle.
	 */
	public BaseListAdapter(Context context, ArrayList<T> list, int defaultIds, int roundPixels) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		if (defaultIds == NO_IMAGE) {
			return;
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (defaultIds != NO_DEFAULT) {
			builder.showImageOnLoading(defaultIds).showImageForEmptyUri(defaultIds)
					.showImageOnFail(defaultIds);
		}
		if (roundPixels > 0) {
			builder.displayer(new RoundedBitmapDisplayer(roundPixels));
		}
		options = builder.build();
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
