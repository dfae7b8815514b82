/*
 * One conversation row for MyMsgAdapter: its icon is appended to an image base, and createTime is
 * parsed as a long. The delete flag is the only settable field and shows or hides the row's delete
 * button.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class MineMessageContentObj implements Serializable {

    protected String tId;
    protected String name;
    protected String icon;
    protected String content;
    protected String createTime;
    protected boolean delete;

    public String gettId() {
        return tId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
