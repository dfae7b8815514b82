/*
 * Stand-in for the ShareSDK sign-in and sharing SDK, which no registry serves. It signs in and shares
 * locally, with no network: see README.md, stubs/.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
