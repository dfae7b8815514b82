/*
 * Names the keys under which user data, screen metrics and the first-launch flag are stored in
 * shared preferences.
 */
package com.zenmelia.lezi.finals;

//共享参数的key值
public class PreferenceFinals {
	// 用户参数
	public static final String KEY_USER = "user";

	// 屏幕像素宽高
	public final static String KEY_WIDTH = "width";
	public final static String KEY_HEIGHT = "height";
	public final static String KEY_DEN = "density";
	// 是否第一次进入
	public final static String KEY_IS_FIRST = "isFirst";
	
	/**
	 * These three hold Chinese text rather than short key names.
	 */
	public static final String NEWSTYLE = "最新搭配";
	public static final String MINE = "我的详情";
	public static final String MYATTENTION = "我的关注圈";
	
}
