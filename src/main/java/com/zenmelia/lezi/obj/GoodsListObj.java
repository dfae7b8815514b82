/*
 * Wraps a list of goods entries; getContent never returns null, because it creates and keeps an
 * empty list when none was set.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsListObj implements Serializable {

    protected ArrayList<GoodsListDetailObj> content;

    public ArrayList<GoodsListDetailObj> getContent() {
        if (content == null)
            content = new ArrayList<GoodsListDetailObj>();
        return content;
    }
}
