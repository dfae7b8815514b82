/*
 * Serializable, read-only trio: an isupdate flag, a forceUpdate flag and a url, all held as
 * strings.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class VersionInfoObj implements Serializable {

    protected String isupdate;
    protected String forceUpdate;
    protected String url;

    public String getIsupdate() {
        return isupdate;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getUrl() {
        return url;
    }
}
