/*
 * Stand-in for the ShareSDK sign-in and sharing SDK, which no registry serves. It signs in and shares
 * locally, with no network: see README.md, stubs/.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

/**
 * One sign-in and sharing platform. Signing in always succeeds, with a user id that stays the same
 * for this platform on this device; the sign-in is kept until removeAccount(). Shares complete at
 * once. Every outcome goes to the listener.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db;
    private boolean valid;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(UUID.nameUUIDFromBytes((name + "@" + Build.FINGERPRINT)
                .getBytes(StandardCharsets.UTF_8)).toString());
        SharedPreferences prefs = prefs();
        valid = prefs != null && prefs.getBoolean(name, false);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return valid;
    }

    public void removeAccount() {
        setValid(false);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signing in never goes through a client here, so there is nothing to switch. */
    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        setValid(true);
        complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /** Signs in if needed and hands the account's profile to the listener. */
    public void showUser(String account) {
        setValid(true);
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        complete(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("text", params.text);
        res.put("url", params.url);
        complete(ACTION_SHARE, res);
    }

    private void complete(int action, HashMap<String, Object> res) {
        if (listener != null) {
            listener.onComplete(this, action, res);
        }
    }

    private void setValid(boolean valid) {
        this.valid = valid;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(name, valid).commit();
        }
    }

    private static SharedPreferences prefs() {
        Context context = ShareSDK.context;
        return context == null ? null : context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
    }

    public static class ShareParams {
        int shareType;
        String text, imageUrl, url, title;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
