package com.zenmelia.lezi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full detail of one inspiration post: its images, its author, its counters, and the labels, gear
 * items and comments attached to it.
 */
public class StyleDetailObj implements Serializable {

    protected String tId; // id
    protected String createTime; // 创建时间
    protected String icon; // 小图
    protected String bigUrl; // 大图
    /**
     * Only 1 and 2 are listed here, while StyleDetailItemObj also lists 3 for children.
     */
    protected String sex; // 性别（1：男 2：女）
    protected String description; // 描述
    protected String publishAddress; // 地址
    /**
     * The label, gear and comment lists are created empty on first read, so their getters never
     * return null.
     */
    protected ArrayList<StyleDetailLabelListObj> labelList; // 标签列表
    protected ArrayList<StyleDetailItemObj> itemList; // 装备列表
    /**
     * consumerId, consumerName, consumerIcon, isFans, isFriends and fansCount all describe the
     * post's author, not the viewer.
     */
    protected String consumerId; // 用户id
    protected String consumerName; // 用户名称
    /**
     * isFans and isFriends are separate flags, so following and being friends are tracked
     * independently. The getter docs give "1"/"0" for isFans only.
     */
    protected String isFans; // 是否关注
    protected String isFriends; //是否好友
    protected String publishTime; // 发布时间
    protected String popularityCount; // 访问量
    protected String pointCount; // 点赞数
    protected String ispoint; // 是否点赞（1：是 0：否）
    protected String collectCount; // 收藏数
    protected String iscollect; // 是否收藏（1：是 0：否）
    /**
     * commentsCount is its own field and is not derived from the size of commentsVoList.
     */
    protected String commentsCount; // 评论数
    protected String shareCount; // 晒单数
    /**
     * Width and height of the large picture, kept as strings. Parse both before computing a ratio,
     * and guard against null or "0" width. For example, "600" wide and "800" high give 800 / 600 ≈
     * 1.33.
     */
    protected String bigUrlWidth; // 大图宽
    protected String bigUrlHeight; // 大图高
    protected ArrayList<StyleDetailCommentsListObj> commentsVoList; // 评论列表
    /**
     * The author's picture. Do not confuse it with icon, which is the post's small picture.
     */
    protected String consumerIcon; // 用户图像
    /**
     * Kept as a string like the other counts; parse it before arithmetic.
     */
    protected String fansCount; // 粉丝数

    /**
     * @return id
     */
    public String gettId() {
        return tId;
    }

    /**
     * @param tId id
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
     * @return 小图
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param icon 小图
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return 大图
     */
    public String getBigUrl() {
        return bigUrl;
    }

    /**
     * @param bigUrl 大图
     */
    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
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
     * @return 地址
     */
    public String getPublishAddress() {
        return publishAddress;
    }

    /**
     * @param publishAddress 地址
     */
    public void setPublishAddress(String publishAddress) {
        this.publishAddress = publishAddress;
    }

    /**
     * @return 标签列表
     */
    public ArrayList<StyleDetailLabelListObj> getLabelList() {
        // The list is stored on first read, so items added to it stay in this object. After
        // setLabelList(null), the next read creates a fresh empty list.
        if (labelList == null)
            labelList = new ArrayList<StyleDetailLabelListObj>();
        return labelList;
    }

    /**
     * @param labelList 标签列表
     */
    public void setLabelList(ArrayList<StyleDetailLabelListObj> labelList) {
        this.labelList = labelList;
    }

    /**
     * @return 装备列表
     */
    public ArrayList<StyleDetailItemObj> getItemList() {
        // Same lazy creation as the label list: never null, and the returned list is this object's
        // own.
        if (itemList == null)
            itemList = new ArrayList<StyleDetailItemObj>();
        return itemList;
    }

    /**
     * @param itemList 装备列表
     */
    public void setItemList(ArrayList<StyleDetailItemObj> itemList) {
        this.itemList = itemList;
    }

    /**
     * @return 用户id
     */
    public String getConsumerId() {
        return consumerId;
    }

    /**
     * @param consumerId 用户id
     */
    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    /**
     * @return 用户名称
     */
    public String getConsumerName() {
        return consumerName;
    }

    /**
     * @param consumerName 用户名称
     */
    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    /**
     * @return 是否关注（1：是 0：否）
     */
    public String getIsFans() {
        return isFans;
    }

    /**
     * @param isFans 是否关注（1：是 0：否）
     */
    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }

    public String getIsFriends() {
        // No value codes are documented for this flag. Compare it as a string.
        return isFriends;
    }

    public void setIsFriends(String isFriends) {
        this.isFriends = isFriends;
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
     * @return 评论数
     */
    public String getCommentsCount() {
        return commentsCount;
    }

    /**
     * @param commentsCount 评论数
     */
    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    /**
     * @return 晒单数
     */
    public String getShareCount() {
        return shareCount;
    }

    /**
     * @param shareCount 晒单数
     */
    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * @return the bigUrlWidth
     */
    public String getBigUrlWidth() {
        return bigUrlWidth;
    }

    /**
     * @param bigUrlWidth the bigUrlWidth to set
     */
    public void setBigUrlWidth(String bigUrlWidth) {
        this.bigUrlWidth = bigUrlWidth;
    }

    /**
     * @return the bigUrlHeight
     */
    public String getBigUrlHeight() {
        return bigUrlHeight;
    }

    /**
     * @param bigUrlHeight the bigUrlHeight to set
     */
    public void setBigUrlHeight(String bigUrlHeight) {
        this.bigUrlHeight = bigUrlHeight;
    }

    /**
     * @return 评论列表
     */
    public ArrayList<StyleDetailCommentsListObj> getCommentsVoList() {
        // Never returns null; an unset or nulled list is replaced by a new empty one on read.
        if (commentsVoList == null)
            commentsVoList = new ArrayList<StyleDetailCommentsListObj>();
        return commentsVoList;
    }

    /**
     * @param commentsVoList 评论列表
     */

    public void setCommentsVoList(ArrayList<StyleDetailCommentsListObj> commentsVoList) {
        this.commentsVoList = commentsVoList;
    }

    /**
     * @return the consumerIcon
     */
    public String getConsumerIcon() {
        return consumerIcon;
    }

    /**
     * @param consumerIcon the consumerIcon to set
     */
    public void setConsumerIcon(String consumerIcon) {
        this.consumerIcon = consumerIcon;
    }

    /**
     * @return the fansCount
     */
    public String getFansCount() {
        return fansCount;
    }

    /**
     * @param fansCount the fansCount to set
     */
    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

}
