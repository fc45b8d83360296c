/*
 * Holds one ranking entry as plain string fields: an entry id, the user's name, the score, the
 * user id and the avatar image path. Every getter returns its field unchanged and every setter
 * overwrites it. The score stays text, and the class neither parses nor orders it.
 */
package com.hq88.enterprise.model.bean;

/**
 * 排名列表
 */
public class RankingList {
    //排名id
    private String accessInfoUuid;
    //用户名
    private String truename;
    //积分
    private String gamescore;
    //用户id
    private String uuid;
    // 头像图片路径
    private String imagePath;

    public String getAccessInfoUuid() {
        return accessInfoUuid;
    }

    public void setAccessInfoUuid(String accessInfoUuid) {
        this.accessInfoUuid = accessInfoUuid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getGamescore() {
        return gamescore;
    }

    public void setGamescore(String gamescore) {
        this.gamescore = gamescore;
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

}
