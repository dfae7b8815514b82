/*
 * Static screen width, height and density values shared across the app; each stays zero until
 * something assigns it.
 */
package com.zenmelia.lezi;

/**
 * 全局屏幕宽、高和密度
 */
public class AppSession {
	public static int Wid = 0;
	public static int Hei = 0;
	public static float Den = 0f;
}
