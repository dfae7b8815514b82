/*
 * Read-only banner with an icon path, which BannerAdapter appends to its image base, and an href.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class BannerVoListObj implements Serializable {

    protected String icon;
    protected String href;

    public String getIcon() {
        return icon;
    }

    public String getHref() {
        return href;
    }
}
