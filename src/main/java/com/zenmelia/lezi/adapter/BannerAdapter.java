/*
 * Pages through banner images. Each page is a new ImageView filled from a fixed server base plus
 * the banner's icon path, and a tap reports the banner's list index to the OnCustomListener. Pages
 * are removed from the pager when destroyed, and no view is reused.
 */
package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.obj.BannerVoListObj;

import java.util.ArrayList;

/**
 * 首页广告轮播适配器
 */
public class BannerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<BannerVoListObj> mList;
	private DisplayImageOptions options;
	private OnCustomListener listener;

	public BannerAdapter(Context context, ArrayList<BannerVoListObj> list) {
		mContext = context;
		mList = list;
		// RGB_565 halves the bitmap memory of ARGB_8888 at the cost of transparency;
		// resetViewBeforeLoading clears any stale image first.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Two or more banners turn without end, as in BannerThreeAdapter.
	 */
	@Override
	public int getCount() {
		return mList.size() < 2 ? mList.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the virtual position back into the list: with 3 banners, position 7 gives index 1.
		// getCount is 0 for an empty list, so the modulo never divides by zero.
		final int index = position % mList.size();
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, index);
			}
		});
		ImageLoader.getInstance().displayImage(
				"http://www.server.example:8080/" + mList.get(index).getIcon(), image, options);
		container.addView(image);
		// The ImageView itself is the page key that isViewFromObject and destroyItem use.
		return image;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Pages are made anew when the banners change.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}
}
