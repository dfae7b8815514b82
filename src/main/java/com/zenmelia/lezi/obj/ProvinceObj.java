/*
 * Province with a read-only id and name, a click flag that is false until set, and its cities.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceObj implements Serializable {

    protected String tId;
    protected String name;
    protected boolean click;
    protected ArrayList<CityObj> downTownVoList;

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

    public ArrayList<CityObj> getDownTownVoList() {
        // Never returns null: a missing list is replaced by an empty one that is kept, so added
        // cities stay.
        if (downTownVoList == null)
            downTownVoList = new ArrayList<CityObj>();
        return downTownVoList;
    }
}
