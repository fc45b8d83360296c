/*
 * Describes one two-sided vote: a subject id, a title and subtitle, and a red side and a blue
 * side, each with a viewpoint text and a support count. It extends ModelBase. All seven values are
 * strings with pass-through getters and setters.
 */
package com.hq88.enterprise.model.bean;

/**
 * 投票项
 */
public class VotingProject extends ModelBase {
//    subjectUuid (string, optional): 题目uuid ,
//    title (string, optional): 标题 ,
//    subTitle (string, optional): 辅标题 ,
//    redViewpoint (string, optional): 红方观点 ,
//    redSupportNum (string, optional): 红方观点支持数 ,
//    blueViewpoint (string, optional): 蓝方观点 ,
//    blueSupportNum (string, optional): 蓝方观点支持数

    private String subjectUuid;
    private String title;
    private String subTitle;
    private String redViewpoint;
    /**
     * Support counts are strings, so comparing or summing the red and blue counts needs parsing
     * first; this class does none.
     */
    private String redSupportNum;
    private String blueViewpoint;
    private String blueSupportNum;

    public String getSubjectUuid() {
        return subjectUuid;
    }

    public void setSubjectUuid(String subjectUuid) {
        this.subjectUuid = subjectUuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getRedViewpoint() {
        return redViewpoint;
    }

    public void setRedViewpoint(String redViewpoint) {
        this.redViewpoint = redViewpoint;
    }

    public String getRedSupportNum() {
        return redSupportNum;
    }

    public void setRedSupportNum(String redSupportNum) {
        this.redSupportNum = redSupportNum;
    }

    public String getBlueViewpoint() {
        return blueViewpoint;
    }

    public void setBlueViewpoint(String blueViewpoint) {
        this.blueViewpoint = blueViewpoint;
    }

    public String getBlueSupportNum() {
        return blueSupportNum;
    }

    public void setBlueSupportNum(String blueSupportNum) {
        this.blueSupportNum = blueSupportNum;
    }
}
