/*
 * Stand-in for the ShareSDK sign-in and sharing SDK, which no registry serves. It signs in and shares
 * locally, with no network: see README.md, stubs/.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
