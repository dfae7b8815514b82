/*
 * Checks three outcomes of ShareUnshow under Robolectric. A Sina share ends in the
 * com.zenmelia.share broadcast, empty content toasts 分享内容为空 and sends no broadcast, and a
 * missing-WeChat error passed to onError toasts 请登录微信客户端. Each test idles the main looper before
 * reading Robolectric's record of toasts and broadcasts, so any work posted to that looper has run
 * first.
 */
package com.zenmelia.lezi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenmelia.lezi.obj.ShareObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

@RunWith(RobolectricTestRunner.class)
public class ShareUnshowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ShareObj shareData(String content) {
        ShareObj data = new ShareObj();
        data.setContent(content);
        data.setUrl("http://img-server.example:8080/share.html");
        return data;
    }

    /**
     * Looks through every broadcast the application has sent and matches on the action alone.
     */
    private boolean shareBroadcastSent() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("com.zenmelia.share".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sinaShareEndsInTheSuccessBroadcast() {
        new ShareUnshow(shareData("乐子"), app).ShareSina();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shareBroadcastSent());
    }

    @Test
    public void emptyContentIsNotShared() {
        new ShareUnshow(shareData(""), app).ShareWchatMoment();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享内容为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!shareBroadcastSent());
    }

    /**
     * Declared here rather than taken from the SDK. The test expects ShareUnshow to treat it as
     * the missing-client case all the same.
     */
    static class WechatClientNotExistException extends Exception {
    }

    @Test
    public void missingWechatClientIsToldApartFromOtherErrors() {
        // onError is called directly with the moments platform, so no share request runs before
        // the toast is checked.
        Platform moments = ShareSDK.getPlatform(app, WechatMoments.NAME);
        new ShareUnshow(shareData("乐子"), app).onError(moments, Platform.ACTION_SHARE,
                new WechatClientNotExistException());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请登录微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
