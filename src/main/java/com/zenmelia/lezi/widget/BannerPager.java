/*
 * ViewPager that turns one page every three seconds on the main thread, can have swiping switched
 * off, and can keep a row of dots in step with the current page. startScroll posts a runnable that
 * reposts itself; stopScroll and detaching from the window remove it. setOvalLayout builds the
 * dots and installs the page listener that moves the selection.
 */
package com.zenmelia.lezi.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播：自动翻页，可关闭手势翻页，可带指示圆点
 */
public class BannerPager extends ViewPager {
	private static final long INTERVAL = 3000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean canScroll = true;
	/**
	 * Shared by startScroll and stopScroll; since the same instance is posted and removed,
	 * removeCallbacks can find it.
	 */
	private final Runnable turn = new Runnable() {

		@Override
		public void run() {
			// An empty or one-page adapter is left alone, but the runnable still reposts itself,
			// so ticking continues until it is removed.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public BannerPager(Context context) {
		super(context);
	}

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Turns to the next page every three seconds until stopScroll.
	 */
	public void startScroll(Context context) {
		// Removing first keeps repeated calls from queuing two runnables, which would turn pages
		// twice as often.
		handler.removeCallbacks(turn);
		handler.postDelayed(turn, INTERVAL);
	}

	public void stopScroll() {
		handler.removeCallbacks(turn);
	}

	/**
	 * false turns paging by swipe off.
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When false, both this and onTouchEvent return false, so swipes go to the parent and
		// never move a page; automatic turning still works because setCurrentItem does not depend
		// on touch.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The handler runs on the main looper and the runnable refers to this pager, so without
		// this the pager would keep turning pages after leaving the window.
		stopScroll();
		super.onDetachedFromWindow();
	}

	/**
	 * Fills dots with one dot a page, drawn with dotRes; the current page's dot is selected.
	 */
	public void setOvalLayout(Context context, final LinearLayout dots, final int count, int dotRes) {
		dots.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(dotRes);
			// These values are raw pixels, not dp.
			dot.setPadding(4, 0, 4, 0);
			// Only the first dot starts selected, matching page 0 before any page change.
			dot.setSelected(i == 0);
			dots.addView(dot);
		}
		// setOnPageChangeListener keeps a single listener, so calling this method again replaces
		// the earlier one.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					// The modulo maps any page to a dot: with count 3, page 4 selects dot 1. The
					// count > 0 test avoids a division by zero when there are no dots.
					dots.getChildAt(i).setSelected(count > 0 && i == position % count);
				}
			}
		});
	}
}
