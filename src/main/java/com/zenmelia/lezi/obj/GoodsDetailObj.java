/*
 * Read-only detail of one goods item. Brand, class type and color each come as an id paired with
 * its name.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class GoodsDetailObj implements Serializable {

    /**
     * There are no setters, so fields are assignable only from this package or a subclass.
     */
    protected String tId;
    protected String bigUrl;
    protected String sex;
    protected String brandId;
    protected String brandName;
    protected String classTypeId;
    protected String classTypeName;
    protected String colorId;
    protected String colorName;
    protected String description;
    protected String createTime;
    /**
     * Counts are strings, so parse them before doing arithmetic; a missing count is null, not
     * zero.
     */
    protected String pointCount;
    protected String collectCount;
    /**
     * ispoint and iscollect are strings too, not booleans, so compare their text.
     */
    protected String ispoint;
    protected String iscollect;

    public String gettId() {
        return tId;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getClassTypeId() {
        return classTypeId;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public String getColorId() {
        return colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPointCount() {
        return pointCount;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public String getIspoint() {
        return ispoint;
    }

    public String getIscollect() {
        return iscollect;
    }
}
