/*
 * Serializable holder of one name string with a getter only; the class's own methods never set it.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class StyleDetailLabelListObj implements Serializable {

    protected String name;

    public String getName() {
        return name;
    }
}
