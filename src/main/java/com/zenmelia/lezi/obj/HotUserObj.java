/*
 * Wraps the user list; getContent never returns null, because it creates and keeps an empty list
 * when none was set.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class HotUserObj implements Serializable {

    protected ArrayList<HotUserListObj> content;

    public ArrayList<HotUserListObj> getContent() {
        if (content == null)
            content = new ArrayList<HotUserListObj>();
        return content;
    }
}
