/*
 * Supplies three full-screen, center-cropped drawable pages to a ViewPager, building each
 * ImageView on demand and removing it when the pager destroys it. Only the last page is clickable,
 * and its tap goes to the listener given through setOnEnterListener, along with that page's
 * position.
 */
package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.lezi.R;

public class VPagerFirstInAdapter extends PagerAdapter {
	private OnCustomListener listener;
	private final int[] resId = new int[] { R.drawable.loading_1,
			R.drawable.loading_2, R.drawable.loading_3 };
	private Context mContext;

	public VPagerFirstInAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return resId.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned from instantiateItem is the view itself, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = CreateImageView(resId[position]);
		// With three drawables this is position 2. The listener field is read at click time, so
		// setting it after the page exists still works.
		if (getCount() - 1 == position) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
		}
		container.addView(view);
		return view;
	}

	public void setOnEnterListener(OnCustomListener l) {
		listener = l;
	}

	private ImageView CreateImageView(int resId) {
		ImageView im = new ImageView(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		im.setLayoutParams(params);
		im.setScaleType(ImageView.ScaleType.CENTER_CROP);
		im.setImageResource(resId);
		return im;
	}
}
