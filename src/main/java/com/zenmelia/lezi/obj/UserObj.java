/*
 * Serializable user profile held entirely as strings, counts and flags included, so callers must
 * parse any number they need. AppTest.logIn builds it with Gson from the login reply, and
 * PreferencesUtil stores it under "user". Most fields have only getters, so their values come from
 * that reply.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * one. A user stored before such a change then fails to deserialize, and getPreferences returns
 * null as if nothing were stored.
 */
public class UserObj implements Serializable {

    /**
     * Gson matches JSON keys to field names, so this field is filled from the reply's tId key,
     * which is also what the tests read as a user's id.
     */
    protected String tId;
    protected String otherId;
    protected String name;
    protected String sex;
    protected String icon;
    /**
     * Keep this spelling as it stands: Gson fills the field only from a key spelled exactly the
     * same way.
     */
    protected String brithDay;
    protected String height;
    protected String weight;
    protected String preference;
    protected String privacyLevel;
    protected String provinceName;
    protected String downtownId;
    protected String downtownName;
    protected String createTime;
    /**
     * These counts are strings, as delivered; convert them before comparing or adding.
     */
    protected String attentionCount;
    protected String fansCount;
    protected String collectCount;
    protected String publishCount;
    protected String isFriends;

    public String gettId() {
        return tId;
    }

    public String getOtherId() {
        return otherId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getIcon() {
        return icon;
    }

    public String getBrithDay() {
        return brithDay;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getPreference() {
        return preference;
    }

    public String getPrivacyLevel() {
        return privacyLevel;
    }

    /**
     * This is the only setter, so privacy level is the one field the class's own methods let a
     * caller change after Gson fills it.
     */
    public void setPrivacyLevel(String privacyLevel) {
        this.privacyLevel = privacyLevel;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getDowntownId() {
        return downtownId;
    }

    public String getDowntownName() {
        return downtownName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAttentionCount() {
        return attentionCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public String getPublishCount() {
        return publishCount;
    }

    public String getIsFriends() {
        return isFriends;
    }
}
