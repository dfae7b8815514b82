package com.zenmelia.lezi.obj;

import java.io.Serializable;

/**
 * One entry in a mixed goods list. The type field says whether it is a wardrobe, gear or
 * inspiration item, and privacyLevel is read differently depending on it.
 */
public class GoodsListDetailObj implements Serializable {

    protected String type; // 类型（1：衣橱 2：装备 3：灵感）
    protected String operatorType; // 用户类型（1：男 2：女 3：小孩）
    protected String tId; // 对应类型的id
    /**
     * Sex uses 1 and 2 here, while GroupObj uses 3, 4 and 5. Never compare sex codes across these
     * classes.
     */
    protected String sex; // 性别（1：男 2：女）
    protected String icon; // 衣橱或用户头像
    /**
     * Counts are kept as strings. Parse them before doing arithmetic, and allow for null when a
     * count is absent.
     */
    protected String pointCount; // 点赞数
    /**
     * Flags are the strings "1" and "0", so compare them with equals. A null flag is neither yes
     * nor no.
     */
    protected String ispoint; // 是否点赞（1：是 0：否）
    protected String collectCount; // 收藏数
    protected String iscollect; // 是否收藏（1：是 0：否）
    /**
     * The same code means different things depending on type. For a wardrobe it gives the user
     * identity (1 male, 2 female, 3 child mode); for gear it gives visibility (1 public, 2 partly
     * visible, 3 only self).
     */
    protected String privacyLevel; // 衣橱：隐私级别分辨用户身份 1：男性用户 2：女性用户 3：儿童模式 装备：隐私级别(1->公开;2->部分可见;3->仅自己可见)
    /**
     * Unlike the string flags above, isDelete and isCheck are real booleans.
     */
    protected boolean isDelete; // 是否删除
    /**
     * Starts false, so entering delete-selection mode shows nothing selected until the user picks
     * an entry.
     */
    protected boolean isCheck = false; // 选中删除模式下 是否选中 true：是 false:否

    /**
     * @return 类型（1：衣橱 2：装备 3：灵感）
     */
    public String getType() {
        return type;
    }

    /**
     * @param type 类型（1：衣橱 2：装备 3：灵感）
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return 用户类型（1：男 2：女 3：小孩）
     */
    public String getOperatorType() {
        return operatorType;
    }

    /**
     * @param operatorType 用户类型（1：男 2：女 3：小孩）
     */
    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * @return 对应类型的id
     */
    public String gettId() {
        return tId;
    }

    /**
     * @param tId 对应类型的id
     */
    public void settId(String tId) {
        this.tId = tId;
    }

    /**
     * @return 性别（1：男 2：女）
     */
    public String getSex() {
        return sex;
    }

    /**
     * @param sex 性别（1：男 2：女）
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * @return 衣橱或用户头像
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param icon 衣橱或用户头像
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return 点赞数
     */
    public String getPointCount() {
        return pointCount;
    }

    /**
     * @param pointCount 点赞数
     */
    public void setPointCount(String pointCount) {
        this.pointCount = pointCount;
    }

    /**
     * @return 是否点赞（1：是 0：否）
     */
    public String getIspoint() {
        return ispoint;
    }

    /**
     * @param ispoint 是否点赞（1：是 0：否）
     */
    public void setIspoint(String ispoint) {
        this.ispoint = ispoint;
    }

    /**
     * @return 收藏数
     */
    public String getCollectCount() {
        return collectCount;
    }

    /**
     * @param collectCount 收藏数
     */
    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    /**
     * @return 是否收藏（1：是 0：否）
     */
    public String getIscollect() {
        return iscollect;
    }

    /**
     * @param iscollect 是否收藏（1：是 0：否）
     */
    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    /**
     * @return 衣橱：隐私级别分辨用户身份 1：男性用户 2：女性用户 3：儿童模式 装备：隐私级别(1->公开;2->部分可见;3->仅自己可见)
     */
    public String getPrivacyLevel() {
        return privacyLevel;
    }

    /**
     * @param privacyLevel 衣橱：隐私级别分辨用户身份 1：男性用户 2：女性用户 3：儿童模式 装备：隐私级别(1->公开;2->部分可见;3->仅自己可见)
     */
    public void setPrivacyLevel(String privacyLevel) {
        this.privacyLevel = privacyLevel;
    }

    /**
     * @return the isDelete
     */
    public boolean isDelete() {
        return isDelete;
    }

    /**
     * @param isDelete the isDelete to set
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * @return 选中删除模式下 是否选中 true：是 false:否
     */
    public boolean isCheck() {
        return isCheck;
    }

    /**
     * @param isCheck 选中删除模式下 是否选中 true：是 false:否
     */
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
