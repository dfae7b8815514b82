/*
 * Composes an alphabetical index screen from three children: a full-size ListView, a letter
 * overlay centred on top of it, and a Sliderbar down the right edge that scrolls the list when
 * touched. setAdapter wires the list and the overlay into the Sliderbar. notifyDataSetChanged
 * refreshes the list rows and the letters the Sliderbar draws, so no letters appear until it has
 * run at least once.
 */
package com.zenmelia.lezi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 按A-Z索引排列的ListView
 */
public class AlphaListView extends RelativeLayout {
	/**
	 * Kept so notifyDataSetChanged can reach it; it stays null until setAdapter runs, so
	 * setAdapter must be called first.
	 */
	private BaseAdapter adapter;

	private ListView mListView;

	private TextView mShowText;

	private Sliderbar mSliderbar;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public AlphaListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集合
	 */
	public AlphaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集合
	 * @param defStyle
	 *            样式
	 */
	public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context ctx) {
		LayoutParams lp_match = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mListView = new ListView(ctx);
		mListView.setLayoutParams(lp_match);
		// Children are added list first, then overlay, then slider, so the RelativeLayout draws
		// the later two above the list.
		addView(mListView);

		mShowText = new TextView(ctx);
		mShowText.setTextColor(Color.WHITE);
		mShowText.setTextSize(30);
		mShowText.setBackgroundColor(Color.GRAY);
		LayoutParams lp_wrap = new LayoutParams(100, 100);
		lp_wrap.addRule(RelativeLayout.CENTER_IN_PARENT);
		mShowText.setPadding(20, 20, 20, 20);
		mShowText.setLayoutParams(lp_wrap);
		mShowText.setGravity(Gravity.CENTER);
		// Starts hidden; the Sliderbar shows it on touch down and hides it on release.
		mShowText.setVisibility(View.GONE);
		addView(mShowText);

		mSliderbar = new Sliderbar(ctx);
		// These sizes are raw pixels: a 50px-wide strip pinned to the right edge, inset 20px at
		// top and bottom.
		LayoutParams lp_bar = new LayoutParams(50, LayoutParams.MATCH_PARENT);
		lp_bar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_bar.setMargins(0, 20, 0, 20);
		mSliderbar.setLayoutParams(lp_bar);
		addView(mSliderbar);
	}

	/**
	 * 设置滑动条被选中时的背景颜色
	 */
	public void setSliderSelectBackColor(int color) {
		mSliderbar.setSelectColor(color);
	}

	/**
	 * 设置滑动条被选中时的背景图片
	 */
	public void setSliderSelectBackRes(int resId) {
		mSliderbar.setSelectRes(resId);
	}

	/**
	 * 设置adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		mListView.setAdapter(adapter);
		// Does not load any letters; the adapter must implement SectionIndexer, and its sections
		// are read only by notifyDataSetChanged.
		mSliderbar.setView(mListView, mShowText);
	}

	/**
	 * 通知Adapter数据已改变，并更新索引条
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		mSliderbar.updateData();
	}

	/**
	 * 获得ListView
	 */
	public ListView getListView() {
		return mListView;
	}
}
