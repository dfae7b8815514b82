/*
 * Mutable holder of three image urls, each null until its setter is called; nothing checks that
 * they are set or that they differ.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class ImageThreeObj implements Serializable {

    protected String url1;
    protected String url2;
    protected String url3;

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }
}
