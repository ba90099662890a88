/*
 * Wraps an IM custom message and classifies it once, in the constructor, by parsing the first
 * element's bytes as UTF-8 JSON. Only a userAction of 14 yields TYPING; any other data, including
 * data that does not parse, stays INVALID. getSummary returns an empty string, so this message
 * adds no chat text.
 */
package com.master.design.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * 自定义消息: 数据为 {"userAction":14} 时是"正在输入"
 */
public class CustomMessage extends Message {

    private static final int TYPE_TYPING = 14;

    public enum Type {
        TYPING,
        INVALID,
    }

    private Type type = Type.INVALID;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        // Assumes element 0 is a custom element; MessageFactory builds this class only when it is.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        try {
            // JSON that is not an object, or a userAction that is not a number, throws a
            // RuntimeException, which the catch below turns into INVALID.
            JsonObject data = JsonParser.parseString(new String(elem.getData(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (data.has("userAction") && data.get("userAction").getAsInt() == TYPE_TYPING) {
                type = Type.TYPING;
            }
        } catch (RuntimeException e) {
            type = Type.INVALID;
        }
    }

    public Type getType() {
        return type;
    }

    @Override
    public String getSummary() {
        return "";
    }
}
