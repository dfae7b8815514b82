/*
 * Goods type with a name and its subtypes.
 */
package com.zenmelia.lezi.adapter;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsTypeObj implements Serializable {

    protected String name;
    protected ArrayList<GoodsTypeChildrenObj> children;

    public String getName() {
        return name;
    }

    public ArrayList<GoodsTypeChildrenObj> getChildren() {
        // Never returns null: a missing list is replaced by an empty one that is kept, so items
        // added to it stay.
        if (children == null)
            children = new ArrayList<GoodsTypeChildrenObj>();
        return children;
    }
}
