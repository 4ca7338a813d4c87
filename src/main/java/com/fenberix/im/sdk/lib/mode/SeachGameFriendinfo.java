/*
 * Extends GameFriendinfo with one boolean that marks whether the user found is already a friend,
 * and it is false by default.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * 搜索游戏好友返回bean
 * 继承游戏好友
 * 增加是否好友
 *
 */
public class SeachGameFriendinfo extends GameFriendinfo {
    /**
     * 是否是好友
     */
    private boolean isFriends;

    public boolean isFriends() {
        return isFriends;
    }

    public void setFriends(boolean isFriends) {
        this.isFriends = isFriends;
    }


}
