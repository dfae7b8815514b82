/*
 * Draws section letters from a list adapter in equal-height slots down a narrow strip and turns
 * touches on the strip into list scrolling. updateData pulls the letters from the adapter, which
 * must implement SectionIndexer, and onDraw lays them out. onTouchEvent maps the finger's y
 * position to a slot, shows that letter in the overlay TextView and selects the list row for it.
 * setView must be called before touches arrive, because touch handling uses the list and the
 * overlay it supplies.
 */
package com.zenmelia.lezi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 自定义按字母排序的分栏
 */
public class Sliderbar extends View {

	private Paint paint;

	private ListView mListView;

	private TextView mShowCapital;

	private SectionIndexer mSectionIndexer;

	private ArrayList<String> mIndexList;// 存放存在的汉语拼音首字母

	// 选中的颜色
	private int selectColor;

	// 选中的图片
	private int selectRes = -1;

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 */
	@SuppressLint("NewApi")
	public Sliderbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 */
	public Sliderbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 */
	public Sliderbar(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		selectColor = Color.LTGRAY;

		mIndexList = new ArrayList<String>();
	}

	/**
	 * 设置选中的样式
	 */
	public void setSelectColor(int colr) {
		selectColor = colr;
	}

	/**
	 * 设置选中的样式
	 */
	public void setSelectRes(int resId) {
		selectRes = resId;
	}

	/**
	 * 设置ListView
	 * 
	 * @param lv
	 *            listView
	 */
	public void setView(ListView lv, TextView capital) {
		mListView = lv;
		mShowCapital = capital;
	}

	/**
	 * 更新数据
	 */
	public void updateData() {
		// The adapter must implement SectionIndexer. The old letters are cleared, and no longer
		// drawn, even when it returns no sections.
		mSectionIndexer = (SectionIndexer) mListView.getAdapter();
		mIndexList.clear();
		invalidate();

		if (mSectionIndexer != null) {
			Object[] sectionsArr = mSectionIndexer.getSections();
			if (sectionsArr == null) {
				return;
			}

			for (int i = 0; i < sectionsArr.length; i++) {
				mIndexList.add(sectionsArr[i].toString());
			}
		} else {
			return;
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float widthCenter = getMeasuredWidth() / 2;
		if (mIndexList != null && !mIndexList.isEmpty()) {
			// Each letter gets an equal slot: with a 520px strip and 26 letters, slots are 20px
			// and the first letter's baseline sits at y=10.
			float height = (float) getMeasuredHeight() / mIndexList.size();
			float pointY;
			for (int i = 0; i < mIndexList.size(); i++) {
				pointY = height * i + height * 0.5f;
				canvas.drawText(String.valueOf(mIndexList.get(i)), widthCenter,
						pointY, paint);
			}
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		boolean ret = false;
		if (mIndexList != null && !mIndexList.isEmpty()) {
			ret = true;

			float y = event.getY();
			// Maps y to a slot: y=100 on a 520px strip with 26 letters gives 100*26/520 = 5, the
			// sixth letter. The clamping below keeps drags past either end on the first or last
			// letter.
			int index = (int) (y * mIndexList.size() / getMeasuredHeight());
			if (index >= mIndexList.size()) {
				index = mIndexList.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setBackgroundColor(selectColor);
				if (-1 != selectRes) {
					setBackgroundResource(selectRes);
				}
				mShowCapital.setVisibility(View.VISIBLE);
				// 按下时同样定位到对应字母
			case MotionEvent.ACTION_MOVE:
				mShowCapital.setText(String.valueOf(mIndexList.get(index)));
				if (mSectionIndexer == null) {
					mSectionIndexer = (SectionIndexer) mListView.getAdapter();
				}
				// The argument is the first character's code, not the slot index, so the adapter's
				// getPositionForSection must look sections up by letter.
				int position = mSectionIndexer.getPositionForSection(mIndexList
						.get(index).charAt(0));
				// When no row exists for the letter, the overlay still shows it but the list stays
				// where it was.
				if (position == -1) {
					return true;
				}
				mListView.setSelection(position);
				break;
			case MotionEvent.ACTION_UP:
				// Colour 0 is fully transparent, which clears the pressed highlight.
				setBackgroundColor(0);
				mShowCapital.setVisibility(View.GONE);
				break;
			}
		}

		// Returns false while no letters are loaded, so the strip does not take the touch stream.
		return ret;
	}

}
