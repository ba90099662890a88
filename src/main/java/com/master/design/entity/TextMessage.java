/*
 * Text chat message that either wraps a received TIMMessage or builds a new one from a string.
 * getSummary joins the text of every text element.
 */
package com.master.design.entity;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 文字消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing message with a single text element holding s.
     */
    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        StringBuilder result = new StringBuilder();
        // Non-text elements are skipped, so a message with no text elements returns an empty
        // string.
        for (int i = 0; i < message.getElementCount(); ++i) {
            if (message.getElement(i).getType() == TIMElemType.Text) {
                result.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return result.toString();
    }
}
