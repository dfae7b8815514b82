/*
 * Goods subtype with a read-only id and name, plus a click flag that is false until set and is the
 * only field with a setter.
 */
package com.zenmelia.lezi.adapter;

import java.io.Serializable;

public class GoodsTypeChildrenObj implements Serializable {

    protected String tId;
    protected String name;
    protected boolean click;

    public String gettId() {
        return tId;
    }

    public String getName() {
        return name;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
