/*
 * Stand-in for the ShareSDK sign-in and sharing SDK, which no registry serves. It signs in and shares
 * locally, with no network: see README.md, stubs/.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands messages to a callback on the main thread.
 */
public class UIHandler {

    private static Handler handler(Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback);
    }

    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return handler(callback).sendMessage(msg);
    }

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        return handler(callback).sendEmptyMessage(what);
    }

    public static boolean sendMessageDelayed(Message msg, long delayMillis, Handler.Callback callback) {
        return handler(callback).sendMessageDelayed(msg, delayMillis);
    }
}
