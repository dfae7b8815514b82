/*
 * Read-only friend entry with a name, a letter and a head, all strings that are null unless
 * assigned.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class FriendObj implements Serializable {

    protected String name;
    protected String letter;
    protected String head;

    public String getName() {
        return name;
    }

    public String getLetter() {
        return letter;
    }

    public String getHead() {
        return head;
    }
}
