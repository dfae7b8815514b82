/*
 * Describes one comment under an inspiration post: who wrote it, whom it answers, its text and
 * time, and the ids tying it to the post and to a parent comment. Every field is a String held by
 * reference, with no parsing, checks or defaults, so each getter returns null until its setter
 * runs.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class StyleDetailCommentsListObj implements Serializable {

    protected String showId; // 灵感id
    protected String publishId; // 发布评论的用户的id
    protected String showConsumerId; // 灵感作者的id
    protected String publishIcon; // 发布评论的用户的图像
    protected String publishName; // 发布评论的用户的名称
    protected String receiverName; // 接收评论的用户的名称
    protected String content; // 评论的内容
    /**
     * tId is this comment's own id, while showId names the post and parentId holds another
     * comment's id.
     */
    protected String tId; // 评论id
    /**
     * Creation time kept as a String; any formatting or parsing happens outside this class.
     */
    protected String createTime; // 评论时间
    protected String parentId; // 父评论id
    protected String receiverId; // 接收评论的用户id

    /**
     * Parent comment id, stored as given; nothing here checks that it matches any comment's tId.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Id of the user receiving the comment; receiverName holds that user's name and is set
     * separately, so the two can disagree if only one setter is called.
     */
    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * @return 评论id
     */
    public String gettId() {
        return tId;
    }

    /**
     * @param tId 评论id
     */
    public void settId(String tId) {
        this.tId = tId;
    }

    /**
     * @return 评论时间
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime 评论时间
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * @return 灵感id
     */
    public String getShowId() {
        return showId;
    }

    /**
     * @param showId 灵感id
     */
    public void setShowId(String showId) {
        this.showId = showId;
    }

    /**
     * @return 发布评论的用户的id
     */
    public String getPublishId() {
        return publishId;
    }

    /**
     * @param publishId 发布评论的用户的id
     */
    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    /**
     * @return 灵感作者的id
     */
    public String getShowConsumerId() {
        return showConsumerId;
    }

    /**
     * @param showConsumerId 灵感作者的id
     */
    public void setShowConsumerId(String showConsumerId) {
        this.showConsumerId = showConsumerId;
    }

    /**
     * @return 发布评论的用户的图像
     */
    public String getPublishIcon() {
        return publishIcon;
    }

    /**
     * @param publishIcon 发布评论的用户的图像
     */
    public void setPublishIcon(String publishIcon) {
        this.publishIcon = publishIcon;
    }

    /**
     * @return 发布评论的用户的名称
     */
    public String getPublishName() {
        return publishName;
    }

    /**
     * @param publishName 发布评论的用户的名称
     */
    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    /**
     * @return 接收评论的用户的名称
     */
    public String getReceiverName() {
        return receiverName;
    }

    /**
     * @param receiverName 接收评论的用户的名称
     */
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * @return 评论的内容
     */
    public String getContent() {
        // Comment text returned exactly as set, without trimming or escaping.
        return content;
    }

    /**
     * @param content 评论的内容
     */
    public void setContent(String content) {
        this.content = content;
    }
}
