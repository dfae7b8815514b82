/*
 * Serializable read-only pair of a tId string and an icon string; the class has no setters.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class VoListObj implements Serializable {

    protected String tId;
    protected String icon;

    public String gettId() {
        return tId;
    }

    public String getIcon() {
        return icon;
    }
}
