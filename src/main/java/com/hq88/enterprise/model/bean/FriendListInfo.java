package com.hq88.enterprise.model.bean;

/**
 * One entry of FriendList; no caller reads its members.
 */
public class FriendListInfo {
}
