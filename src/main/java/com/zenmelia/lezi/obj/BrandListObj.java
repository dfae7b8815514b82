/*
 * Brand with a read-only id and name, plus a check flag, false until set, that ChoiceBrandAdapter
 * reads to pick the on or off icon.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class BrandListObj implements Serializable {

    protected String tId;
    protected String name;
    protected boolean check;

    public String gettId() {
        return tId;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
