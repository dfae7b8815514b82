/*
 * Mutable search criteria made of eleven string fields: type, userId, name, sex, ageType,
 * downTownId, labelIdStr, brandIdStr, brandName, classTypeId and colorId. Each has a getter and a
 * setter and is null until set. Because it is Serializable, it can be passed as the "data" extra
 * that BaseActivity.startActivity adds.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class SearchObj implements Serializable {

    /**
     * No setter checks its input, so an empty string and null stay distinct values for whoever
     * reads the criteria.
     */
    protected String type;
    protected String userId;
    protected String name;
    protected String sex;
    protected String ageType;
    protected String downTownId;
    protected String labelIdStr;
    /**
     * brandIdStr and brandName are separate fields, and setting one leaves the other unchanged, so
     * keep them in step.
     */
    protected String brandIdStr;
    protected String brandName;
    protected String classTypeId;
    protected String colorId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAgeType() {
        return ageType;
    }

    public void setAgeType(String ageType) {
        this.ageType = ageType;
    }

    public String getDownTownId() {
        return downTownId;
    }

    public void setDownTownId(String downTownId) {
        this.downTownId = downTownId;
    }

    public String getLabelIdStr() {
        return labelIdStr;
    }

    public void setLabelIdStr(String labelIdStr) {
        this.labelIdStr = labelIdStr;
    }

    public String getBrandIdStr() {
        return brandIdStr;
    }

    public void setBrandIdStr(String brandIdStr) {
        this.brandIdStr = brandIdStr;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(String classTypeId) {
        this.classTypeId = classTypeId;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }
}
