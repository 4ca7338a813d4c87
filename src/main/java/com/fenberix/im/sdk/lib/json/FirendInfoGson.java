/*
 * Wraps a list of GameFriendinfo entries stored in the field Ext2Info. The accessors call it
 * xfriend but read and write that same field.
 */
package com.fenberix.im.sdk.lib.json;

import com.fenberix.im.sdk.lib.mode.GameFriendinfo;

import java.util.List;

public class FirendInfoGson {

    private List<GameFriendinfo> Ext2Info;

    public List<GameFriendinfo> getXfriend() {
        return Ext2Info;
    }

    public void setXfriend(List<GameFriendinfo> xfriend) {
        this.Ext2Info = xfriend;
    }

}
