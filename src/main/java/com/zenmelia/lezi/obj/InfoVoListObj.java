/*
 * Read-only notice entry with an id, type, title, content, creation time, sender name, and a look
 * id with its icon.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class InfoVoListObj implements Serializable {

    protected String tId;
    protected String type;
    protected String title;
    protected String content;
    protected String createTime;
    protected String fromName;
    protected String lookId;
    protected String lookIcon;
    /**
     * delete is the only mutable field and is false until set, like the flag MyMsgAdapter uses to
     * show a row's delete button.
     */
    protected boolean delete;

    public String gettId() {
        return tId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFromName() {
        return fromName;
    }

    public String getLookId() {
        return lookId;
    }

    public String getLookIcon() {
        return lookIcon;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
