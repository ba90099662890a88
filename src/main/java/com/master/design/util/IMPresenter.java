/*
 * Connects a live room's chat to one IM group conversation. initIm logs in and sets up the
 * conversation and the message listener. getMessage and sendMessage work on that conversation and
 * report back to IMView, and onNewMessages forwards only incoming messages from the same group.
 * initIm must run before the other methods, because conversation stays null until then.
 */
package com.master.design.util;

import android.util.Log;

import com.master.design.MyApplication;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * 直播间聊天: 一个 IM 群会话, 收发消息交给 IMView
 */
public class IMPresenter implements TIMMessageListener {

    /**
     * Number of messages fetched per getMessage page.
     */
    private static final int LAST_MESSAGE_NUM = 20;

    private final IMView view;
    private TIMConversation conversation;

    public IMPresenter(IMView view) {
        this.view = view;
    }

    /**
     * 以登录用户的身份登录 IM, 再进入群会话并接收群消息
     */
    public void initIm(String groupId) {
        String userId = MyApplication.getU_id();
        // The login result arrives later, and the conversation and listener below are set up at
        // once without waiting for it. A login failure is only logged.
        TIMManager.getInstance().login(userId, GenerateTestUserSig.genTestUserSig(userId), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("IMPresenter", "登录失败" + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        // Registers this object for all incoming messages; onNewMessages filters them down to this
        // group.
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * 读取 message 之前的消息, message 为 null 时读最新的
     */
    public void getMessage(TIMMessage message) {
        // Passing the oldest shown message as the anchor pages backward; null starts from the
        // newest. A fetch error produces no view call.
        conversation.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.getMessageList(messages);
            }
        });
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // Hands the message that failed back to the view, along with the error code and
                // description.
                view.callbackMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.notifyMessage(msg);
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            TIMConversation from = message.getConversation();
            // A message is forwarded only if it has a conversation whose type and peer both match
            // this group. Others, such as private chats, are skipped.
            if (from != null && from.getType() == conversation.getType() && from.getPeer().equals(conversation.getPeer())) {
                view.notifyMessage(message);
            }
        }
        // Returns false for every batch.
        return false;
    }
}
