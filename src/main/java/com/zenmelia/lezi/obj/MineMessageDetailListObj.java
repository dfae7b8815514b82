/*
 * One message in a conversation, with the sender's id and icon, the content and the creation time
 * as read-only strings. userId alone has a setter, so it can be filled in after the message is
 * built.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class MineMessageDetailListObj implements Serializable {

    protected String userId;
    protected String fromConsumerId;
    protected String fromIcon;
    protected String content;
    protected String createTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFromConsumerId() {
        return fromConsumerId;
    }

    public String getFromIcon() {
        return fromIcon;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
