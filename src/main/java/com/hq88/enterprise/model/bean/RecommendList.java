/*
 * Carries one recommended friend's id, name, avatar path, sex, signature and age as strings, plus
 * a string flag for whether an adapter row shows an icon. Each field is declared next to its own
 * setter and getter, which pass values through unchanged.
 */
package com.hq88.enterprise.model.bean;

/**
 * 推荐好友列表
 */
public class RecommendList {
    private String userUuid;//用户id

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    private String userName;//用户名称

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    private String imagePath;//头像路径

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    private String userSex;//用户性别

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserSex() {
        return userSex;
    }

    private String sign;//个性签名

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    private String userAge;//用户年龄

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getUserAge() {
        return userAge;
    }

    /**
     * Starts as the string "0" rather than null, so a reader gets the default even if no setter
     * ran. The setter stores any other string as given.
     */
    private String isShow = "0";//Adapter是否显示图标： 默认是不显示

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getIsShow() {
        return isShow;
    }
}
