/*
 * Mutable holder of a type and four ids, each null until set. Because it is Serializable, it can
 * travel as the "data" extra that BaseActivity.startActivity adds.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class CommentOrReportObj implements Serializable {

    /**
     * Every field is a plain string with no checks, so an unset id reaches readers as null.
     */
    protected String type;
    protected String showId;
    protected String lookId;
    protected String commentsId;
    protected String otherId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getLookId() {
        return lookId;
    }

    public void setLookId(String lookId) {
        this.lookId = lookId;
    }

    public String getCommentsId() {
        return commentsId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }
}
