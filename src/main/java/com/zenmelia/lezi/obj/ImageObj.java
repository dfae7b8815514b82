/*
 * Read-only holder of one picture path string.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class ImageObj implements Serializable {

    protected String picturePath;

    public String getPicturePath() {
        return picturePath;
    }
}
