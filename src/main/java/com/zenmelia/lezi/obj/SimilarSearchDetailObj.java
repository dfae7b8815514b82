/*
 * Serializable bean of three strings (id, type and content), each with a plain getter and setter
 * and no checks. It is the element type of the list that SimilarSearchListObj holds.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class SimilarSearchDetailObj implements Serializable {

    protected String id;
    protected String type;
    protected String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
