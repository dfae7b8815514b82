/*
 * Stand-in for the ShareSDK sign-in and sharing SDK, which no registry serves. It signs in and shares
 * locally, with no network: see README.md, stubs/.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Hands out one Platform per name. The application context it is given keeps each platform's
 * sign-in on this device.
 */
public class ShareSDK {

    private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();
    static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void stopSDK(Context ctx) {
    }

    public static Platform getPlatform(Context ctx, String name) {
        initSDK(ctx);
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform plat = PLATFORMS.get(name);
        if (plat == null) {
            if (SinaWeibo.NAME.equals(name)) {
                plat = new SinaWeibo();
            } else if (QQ.NAME.equals(name)) {
                plat = new QQ();
            } else if (Wechat.NAME.equals(name)) {
                plat = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                plat = new WechatMoments();
            } else {
                return null;
            }
            PLATFORMS.put(name, plat);
        }
        return plat;
    }

    /** No web page is shown, so there are no cookies to remove. */
    public static void removeCookieOnAuthorize(boolean remove) {
    }

    /** No statistics are sent. */
    public static void logDemoEvent(int event, Platform plat) {
    }
}
