/*
 * Read-only holder of one help content string.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class HelpObj implements Serializable {

    protected String content;

    public String getContent() {
        return content;
    }
}
