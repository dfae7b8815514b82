/*
 * Stand-in for the ShareSDK sign-in and sharing SDK, which no registry serves. It signs in and shares
 * locally, with no network: see README.md, stubs/.
 */
package cn.sharesdk.framework.authorize;

import android.widget.LinearLayout;

/**
 * Lets the app dress the sign-in page's title bar. This stand-in signs in without a page, so it
 * shows none and calls no adapter.
 */
public class AuthorizeAdapter {

    private LinearLayout titleLayout;
    private String platformName;

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void onCreate() {
    }
}
