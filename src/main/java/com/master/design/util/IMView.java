package com.master.design.util;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * 聊天界面: IMPresenter 把消息交给它显示
 */
public interface IMView {

    /** 新消息 (自己发出的或群里其他人的) */
    void notifyMessage(TIMMessage message);

    /** 会话的历史消息, 新的在前 */
    void getMessageList(List<TIMMessage> list);

    /** 需要重新发送的消息 */
    void notifyMessageList(List<TIMMessage> list);

    /** 发送失败 */
    void callbackMessageFail(int code, String desc, TIMMessage msg);
}
