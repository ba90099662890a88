/*
 * Base for chat messages, wrapping an IM TIMMessage that subclasses store in the package-private
 * field. setHasTime has to be called with the previous message before hasTime is read, because
 * hasTime decides whether a time stamp is shown.
 */
package com.master.design.entity;

import com.tencent.imsdk.TIMMessage;

/**
 * 直播间的一条聊天消息, 包装 IM 的 TIMMessage
 */
public abstract class Message {

    /** 与上一条消息相隔超过 5 分钟时显示时间 */
    private static final long TIME_GAP = 300;

    TIMMessage message;
    private boolean hasTime;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * @param message 上一条消息, 没有时为 null
     */
    public void setHasTime(TIMMessage message) {
        // E.g. previous at 1000 and this at 1301 gives 301 > 300, so true; at 1300 it is false.
        // With no previous message the time always shows.
        hasTime = message == null || this.message.timestamp() - message.timestamp() > TIME_GAP;
    }

    public boolean hasTime() {
        return hasTime;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        return message.getSender() == null ? "" : message.getSender();
    }

    /** 消息的文字 */
    public abstract String getSummary();
}
