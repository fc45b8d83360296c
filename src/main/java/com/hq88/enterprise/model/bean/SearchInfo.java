/*
 * Holds one search reply: a status code, a message and a page number, then a total page count, a
 * hit count and a result list for each of three groups (courses, friends and users). Friends and
 * users share the UserList element type, while courses use CourseList. Setters and getters pass
 * values through unchanged.
 */
package com.hq88.enterprise.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索实体
 */
public class SearchInfo {
    private int code;//请求状态码
    private String message;//请求返回信息提示码
    private String pageNo;//页码

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageNo() {
        return pageNo;
    }

    /**
     * Page totals and counts are ints, so an unset value reads 0 rather than null. pageNo, by
     * contrast, is kept as a string.
     */
    private int courseTotalPages;
    private int friendTotalPages;
    private int userTotalPages;

    public void setCourseTotalPages(int courseTotalPages) {
        this.courseTotalPages = courseTotalPages;
    }

    public int getCourseTotalPages() {
        return courseTotalPages;
    }

    public void setFriendTotalPages(int friendTotalPages) {
        this.friendTotalPages = friendTotalPages;
    }

    public int getFriendTotalPages() {
        return friendTotalPages;
    }

    public void setUserTotalPages(int userTotalPages) {
        this.userTotalPages = userTotalPages;
    }

    public int getUserTotalPages() {
        return userTotalPages;
    }

    private int courseNum;
    private int friendNum;
    private int userNum;

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setFriendNum(int friendNum) {
        this.friendNum = friendNum;
    }

    public int getFriendNum() {
        return friendNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getUserNum() {
        return userNum;
    }

    /**
     * The lists are held by reference and stay null until their setters run, so a reader iterating
     * them needs a null check.
     */
    private ArrayList<CourseList> courseList;
    private ArrayList<UserList> friendList;
    private ArrayList<UserList> userList;

    public void setCourseList(ArrayList<CourseList> courseList) {
        this.courseList = courseList;
    }

    public ArrayList<CourseList> getCourseList() {
        return courseList;
    }

    public void setFriendList(ArrayList<UserList> friendList) {
        this.friendList = friendList;
    }

    /**
     * Returns the ArrayList field through the List interface, while the matching setter still
     * requires an ArrayList.
     */
    public List<UserList> getFriendList() {
        return friendList;
    }

    public void setUserList(ArrayList<UserList> userList) {
        this.userList = userList;
    }

    public List<UserList> getUserList() {
        return userList;
    }
}
