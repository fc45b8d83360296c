/*
 * Represents one post in the classmates' circle feed. It records who posted it (post id, user id,
 * name, avatar, verification state) and what was posted (text, time, location, like count, and
 * lists of replies, likers and pictures). Three public booleans carry view state; they default to
 * false. Those booleans can be reached directly or through the is/set pairs at the end, which read
 * and write the same fields.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * 学友圈列表实体
 */
public class StudyFriendsCircleMood {

    //心情ID
    private String uuid;
    //用户ID
    private String userUuid;
    //用户名
    private String truename;
    //头像图片路径
    private String imagePath;
    /**
     * 用户认证
     * 0 通过---不显示图标
     * 1 未认证---显示未认证图标
     * 2认证失败---显示认证失败图标
     */
    private int attestation;

    /**
     * An object that was never given a value reads 0, the same as the verified case, so it gets no
     * badge.
     */
    public int getAttestation() {
        return attestation;
    }

    public void setAttestation(int attestation) {
        this.attestation = attestation;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    //文字
    private String content;
    //创建时间
    private String createTime;
    //定位地址
    private String sourceAddress;
    //点赞数
    private String supportNum;
    //评论列表
    private List<MoodReply> commendList;
    //赞的列表
    private List<EnjoyUser> enjoyList;
    //图片列表
    private List<MoodPictuer> picList;

    //自定义几个标志
    public boolean isLove;//是否点了赞，--颜色的切换
    /**
     * Public like isLove, so it can be read or written with or without the accessors; it starts
     * false.
     */
    public boolean isLongClicked;//是否是长按----显示评论框
    /**
     * Starts false for every new object; isShowAll and setShowAll below use this same field.
     */
    public boolean isShowAll;//true ("展开") false ("收起")

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public String getSupportNum() {
        return supportNum;
    }

    /**
     * The like count is stored as text, and the class does no arithmetic on it.
     */
    public void setSupportNum(String supportNum) {
        this.supportNum = supportNum;
    }

    /**
     * The three lists are kept by reference and start null; nothing here copies them or supplies
     * an empty list.
     */
    public List<MoodReply> getCommendList() {
        return commendList;
    }

    public void setCommendList(List<MoodReply> commendList) {
        this.commendList = commendList;
    }

    public List<EnjoyUser> getEnjoyList() {
        return enjoyList;
    }

    public void setEnjoyList(List<EnjoyUser> enjoyList) {
        this.enjoyList = enjoyList;
    }

    public List<MoodPictuer> getPicList() {
        return picList;
    }

    public void setPicList(List<MoodPictuer> picList) {
        this.picList = picList;
    }

    public boolean isLove() {
        return isLove;
    }

    /**
     * The setter names drop the "is" prefix (setLove, setLongClicked, setShowAll) while the
     * getters keep it; both forms write the public fields directly.
     */
    public void setLove(boolean love) {
        isLove = love;
    }

    public boolean isLongClicked() {
        return isLongClicked;
    }

    public void setLongClicked(boolean longClicked) {
        isLongClicked = longClicked;
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
    }
}
