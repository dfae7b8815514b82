/*
 * Serializable holder for four strings: a platform name, some text content, a link and an image
 * link. Each is read and written through a plain getter and setter with no checks, so a field left
 * unset reads as null.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class ShareObj implements Serializable {

    protected String platName;
    protected String content;
    protected String url;
    protected String imageUrl;

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
