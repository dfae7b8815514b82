/*
 * Feeds a ViewPager where each page shows three images taken from one ImageThreeObj. With more
 * than one entry the page count is Integer.MAX_VALUE and entries repeat by position modulo list
 * size, so paging seems endless. A tap on any of the three images reports a flat index of three
 * per page to the listener. The display options chosen in the constructor apply to all images.
 */
package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.ImageThreeObj;

import java.util.ArrayList;

/**
 * 轮播图片适配器
 */
public class BannerThreeAdapter extends PagerAdapter {
	protected Context mContext;
	protected ArrayList<ImageThreeObj> mList;
	protected LayoutInflater mInflater;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;
	protected static final int NO_DEFAULT = -1;
	protected static final int NO_IMAGE = 0;
	/**
	 * Overwritten on every instantiateItem, so these refer only to the most recently created page,
	 * not to the page on screen.
	 */
	protected View view;
	protected ImageView iv_pic1, iv_pic2, iv_pic3;

	public BannerThreeAdapter(Context ctx, ArrayList<ImageThreeObj> list, int defaultIds) {
		mContext = ctx;
		mList = list;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// NO_IMAGE leaves options null; NO_DEFAULT caches in memory and on disc with no
		// placeholder; any other value is used as the drawable shown while loading, for an empty
		// URL and on failure.
		if (defaultIds == NO_IMAGE) {
			return;
		} else if (defaultIds == NO_DEFAULT) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		} else {
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).showImageOnLoading(defaultIds)
					.showImageForEmptyUri(defaultIds).showImageOnFail(defaultIds)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	@Override
	public int getCount() {
		// An empty or null list gives 0 and a single entry gives 1 so it does not scroll; more
		// entries give Integer.MAX_VALUE and instantiateItem wraps positions back into the list.
		return (mList == null || mList.size() == 0) ? 0
				: (mList.size() == 1 ? 1 : Integer.MAX_VALUE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		view = mInflater.inflate(R.layout.vp_image_three, null);
		iv_pic1 = (ImageView) view.findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) view.findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) view.findViewById(R.id.iv_pic3);
		iv_pic1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// % and * bind left to right, so this is (position % size) * 3, the index of the
				// page's first image in a flat list of three per page; with 4 entries and position
				// 10, 10 % 4 = 2 and the three images report 6, 7 and 8.
				if(listener!=null)
			    listener.onCustomerListener(v, position % mList.size()*3);
			}
		});
		iv_pic2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null)
			    listener.onCustomerListener(v, position % mList.size()*3+1);
			}
		});
		iv_pic3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null)
			    listener.onCustomerListener(v, position % mList.size()*3+2);
			}
		});
		setImage(iv_pic1, mList.get(position % mList.size()).getUrl1());
		setImage(iv_pic2, mList.get(position % mList.size()).getUrl2());
		setImage(iv_pic3, mList.get(position % mList.size()).getUrl3());
		// The inflated page is both added to the container and returned as its key;
		// isViewFromObject matches it by identity and destroyItem removes that same view.
		container.addView(view);
		return view;

	}

	private void setImage(ImageView image, String url) {
		ImageLoader.getInstance().displayImage(url, image, options);
	}

	@Override
	public boolean isViewFromObject(View childView, Object object) {
		return childView == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

}
