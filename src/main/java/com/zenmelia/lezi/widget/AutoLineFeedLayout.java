package com.zenmelia.lezi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 自动换行布局：子控件从左到右排列，放不下时换到下一行
 */
public class AutoLineFeedLayout extends ViewGroup {
	private int childHeight, childHeightSpace, childViewWidthSpace, childWidthRatio;

	public AutoLineFeedLayout(Context context) {
		super(context);
	}

	public AutoLineFeedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Each row's height. */
	public void setChildHeight(int childHeight) {
		this.childHeight = childHeight;
	}

	/** The space between two rows. */
	public void setChildHeightSpace(int childHeightSpace) {
		this.childHeightSpace = childHeightSpace;
	}

	/** The space between two children in a row. */
	public void setChildViewWidthSpace(int childViewWidthSpace) {
		this.childViewWidthSpace = childViewWidthSpace;
	}

	/** The least width a text child gives each of its characters. */
	public void setChildWidthRatio(int childWidthRatio) {
		this.childWidthRatio = childWidthRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = layout(width, false);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layout(r - l, true);
	}

	/**
	 * Measures, and places when place is true, the children in rows of the given width; returns
	 * the height they take.
	 */
	private int layout(int width, boolean place) {
		int x = getPaddingLeft(), y = getPaddingTop(), rows = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			if (child instanceof TextView && childWidthRatio > 0) {
				// The ratio is the least width of a character; glyphs wider than it widen the chip.
				w = Math.max(w, ((TextView) child).getText().length() * childWidthRatio
						+ child.getPaddingLeft() + child.getPaddingRight());
			}
			int h = childHeight > 0 ? childHeight : child.getMeasuredHeight();
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			if (rows == 0) {
				rows = 1;
			} else if (x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += h + childHeightSpace;
				rows++;
			}
			if (place) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + childViewWidthSpace;
		}
		return rows == 0 ? getPaddingTop() + getPaddingBottom()
				: y + (childHeight > 0 ? childHeight : 0) + getPaddingBottom();
	}
}
