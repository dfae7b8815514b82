/*
 * Wraps conversation rows; getContent never returns null, because it creates and keeps an empty
 * list when none was set.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class MineMessageObj implements Serializable {

    protected ArrayList<MineMessageContentObj> content;

    public ArrayList<MineMessageContentObj> getContent() {
        if (content == null)
            content = new ArrayList<MineMessageContentObj>();
        return content;
    }
}
