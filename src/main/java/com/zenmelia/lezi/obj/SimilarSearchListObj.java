/*
 * Serializable pair of a source string and a list of SimilarSearchDetailObj entries.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class SimilarSearchListObj implements Serializable {

    protected String from;
    protected ArrayList<SimilarSearchDetailObj> detail;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public ArrayList<SimilarSearchDetailObj> getDetail() {
        // The list is created on first read, so callers can add to it without a null check; even
        // after setDetail(null), the next get returns a fresh empty list.
        if (detail == null)
            detail = new ArrayList<SimilarSearchDetailObj>();
        return detail;
    }

    public void setDetail(ArrayList<SimilarSearchDetailObj> detail) {
        this.detail = detail;
    }
}
