/*
 * Read-only pair of a color's id and name, assignable only from this package or a subclass.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class ColorListObj implements Serializable {

    protected String tId;
    protected String name;

    public String gettId() {
        return tId;
    }

    public String getName() {
        return name;
    }
}
