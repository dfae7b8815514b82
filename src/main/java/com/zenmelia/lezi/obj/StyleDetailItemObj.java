package com.zenmelia.lezi.obj;

import java.io.Serializable;

/**
 * One piece of gear on an inspiration detail page; StyleDetailObj holds a list of these.
 */
public class StyleDetailItemObj implements Serializable {

    protected String tId; // 装备id
    protected String classTypeName; // 装备类型名称
    protected String brandName; // 品牌名称
    /**
     * createTime and publishTime are separate fields. Both stay strings as received.
     */
    protected String createTime; // 创建时间
    /**
     * This sex field lists a third code, 3 for children, which StyleDetailObj does not list.
     */
    protected String sex; // 性别（1：男 2：女 3：儿童）
    protected String description; // 描述
    /**
     * Only the gear meaning of privacyLevel applies here. In GoodsListDetailObj the same field can
     * also encode user identity.
     */
    protected String privacyLevel; // 装备：隐私级别(1->公开;2->部分可见;3->仅自己可见)
    /**
     * icon is the small picture and bigUrl the large one; choose by display size.
     */
    protected String icon; // 装备小图
    protected String bigUrl; // 装备大图
    /**
     * Uses "1" for yes and "2" for no, not the "1"/"0" used by the like and collect flags. A test
     * against "0" would miss the no case.
     */
    protected String isWaterMark; // 是否水印（1：是 2：否）
    protected String publishTime; // 发布时间
    /**
     * Popularity, like and collect counts are strings. Parse them before arithmetic and allow for
     * null.
     */
    protected String popularityCount; // 访问量
    protected String pointCount; // 点赞数
    /**
     * No values are documented for ispoint and iscollect here. StyleDetailObj uses "1" and "0" for
     * fields with the same names.
     */
    protected String ispoint; // 是否点赞
    protected String collectCount; // 收藏数
    protected String iscollect; // 是否收藏

    /**
     * @return 装备类型名称
     */
    public String getClassTypeName() {
        return classTypeName;
    }

    /**
     * @param classTypeName 装备类型名称
     */
    public void setClassTypeName(String classTypeName) {
        this.classTypeName = classTypeName;
    }

    /**
     * @return 品牌名称
     */
    public String getBrandName() {
        return brandName;
    }

    /**
     * @param brandName 品牌名称
     */
    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * @return 装备id
     */
    public String gettId() {
        return tId;
    }

    /**
     * @param tId 装备id
     */
    public void settId(String tId) {
        this.tId = tId;
    }

    /**
     * @return 创建时间
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime 创建时间
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * @return 性别（1：男 2：女 3：儿童）
     */
    public String getSex() {
        return sex;
    }

    /**
     * @param sex 性别（1：男 2：女 3：儿童）
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * @return 描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description 描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return 装备：隐私级别(1->公开;2->部分可见;3->仅自己可见)
     */
    public String getPrivacyLevel() {
        return privacyLevel;
    }

    /**
     * @param privacyLevel 装备：隐私级别(1->公开;2->部分可见;3->仅自己可见)
     */
    public void setPrivacyLevel(String privacyLevel) {
        this.privacyLevel = privacyLevel;
    }

    /**
     * @return 装备小图
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param icon 装备小图
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return 装备大图
     */
    public String getBigUrl() {
        return bigUrl;
    }

    /**
     * @param bigUrl 装备大图
     */
    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    /**
     * @return 是否水印（1：是 2：否）
     */
    public String getIsWaterMark() {
        return isWaterMark;
    }

    /**
     * @param isWaterMark 是否水印（1：是 2：否）
     */
    public void setIsWaterMark(String isWaterMark) {
        this.isWaterMark = isWaterMark;
    }

    /**
     * @return 发布时间
     */
    public String getPublishTime() {
        return publishTime;
    }

    /**
     * @param publishTime 发布时间
     */
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * @return 访问量
     */
    public String getPopularityCount() {
        return popularityCount;
    }

    /**
     * @param popularityCount 访问量
     */
    public void setPopularityCount(String popularityCount) {
        this.popularityCount = popularityCount;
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
     * @return 是否点赞
     */
    public String getIspoint() {
        return ispoint;
    }

    /**
     * @param ispoint 是否点赞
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
     * @return 是否收藏
     */
    public String getIscollect() {
        return iscollect;
    }

    /**
     * @param iscollect 是否收藏
     */
    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }
}
