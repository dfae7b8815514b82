/*
 * Listed user with a read-only id, name and icon. fansCount and isFriends are strings with setters
 * and are the only fields that can change in place; a change is seen by every holder of the same
 * object.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class HotUserListObj implements Serializable {

    protected String tId;
    protected String name;
    protected String icon;
    protected String fansCount;
    protected String isFriends;

    public String gettId() {
        return tId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getIsFriends() {
        return isFriends;
    }

    public void setIsFriends(String isFriends) {
        this.isFriends = isFriends;
    }
}
