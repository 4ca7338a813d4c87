package com.fenberix.imsdk.cs.interfaces;

/**
 * IReadMessagelistener
 *
 * 实现此接口则读聊天消息列表页
 */
public interface IReadMessagelistener {

    /**
     * 读聊天消息列表页
     */
    public void onRead();

}
