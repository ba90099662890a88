/*
 * Static factory that chooses the wrapper class from the type of the message's first element.
 */
package com.master.design.entity;

import com.tencent.imsdk.TIMMessage;

/**
 * 按第一个元素的类型把 TIMMessage 包装成消息, 不认识的类型为 null
 */
public class MessageFactory {

    private MessageFactory() {
    }

    public static Message getMessage(TIMMessage message) {
        // An empty message returns null before getElement(0) is reached, so callers must handle
        // null here as well as for unknown types.
        if (message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
