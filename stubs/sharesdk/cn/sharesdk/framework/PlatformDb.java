/*
 * Stand-in for the ShareSDK sign-in and sharing SDK, which no registry serves. It signs in and shares
 * locally, with no network: see README.md, stubs/.
 */
package cn.sharesdk.framework;

/**
 * The signed-in account of one platform.
 */
public class PlatformDb {

    private final String userId;

    PlatformDb(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
