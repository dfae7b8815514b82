/*
 * Holds only a tId with no accessors, so only this package or a subclass can read it.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class CreateGoodsObj implements Serializable {

    protected String tId;
}
