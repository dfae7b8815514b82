/*
 * Collects broadcast actions, paging and device values, storage paths, and small integer and
 * string codes used across the app.
 */
package com.zenmelia.lezi.finals;

import android.os.Environment;

//系统中的常用字段以及相关路径
public class OtherFinals {
	public static final String BROAD_SHARE = "com.zenmelia.share";
	public static final String SHARE_URL = "http://app-server.example:8080/share.html";
	//分页每页条数
	public static final String PAGE_SIZE = "12";
	//用户设备类型
	public static final String USERDEVICE = "1";
	// 关闭所有Activity的广播
	public static final String BROAD_ACTION = "com.zenmelia.Empty.finshAllActivity";
	/**
	 * Evaluated once when the class loads; the two directories below build on it, so it must stay
	 * declared before them.
	 */
	public static final String PATH_SD = Environment.getExternalStorageDirectory().getPath() + "/GuiMi/";
	public static final String DIR_IMG = PATH_SD + "image/";
	public static final String DIR_CACHE = PATH_SD + "cache/";
	
	public static final int LOGIN=4;
	public static final int USERDETAIL=3;
	public static final int GOODSDETAIL=5;
	public static final int STYLEDETAIL=6;
	
	public static final String STYLE="1";
	public static final String GOODS="2";
}
