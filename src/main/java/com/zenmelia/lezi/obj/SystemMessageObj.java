package com.zenmelia.lezi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data for the system message page: the message list plus a message count.
 */
public class SystemMessageObj implements Serializable {

    protected ArrayList<InfoVoListObj> infoVoList;
    /**
     * A separate string, not derived from the list size. Parse it before use and allow for null.
     */
    protected String msgCount;

    /**
     * @return the msgCount
     */
    public String getMsgCount() {
        return msgCount;
    }

    /**
     * @param msgCount
     *            the msgCount to set
     */
    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    /**
     * @return the infoVoList
     */
    public ArrayList<InfoVoListObj> getInfoVoList() {
        // The list is created on first read and stored, so it is never null. Setting null only
        // leads to a fresh empty list on the next read.
        if (infoVoList == null) {
            infoVoList = new ArrayList<InfoVoListObj>();
        }
        return infoVoList;
    }

    /**
     * @param infoVoList
     *            the infoVoList to set
     */
    public void setInfoVoList(ArrayList<InfoVoListObj> infoVoList) {
        this.infoVoList = infoVoList;
    }

}
