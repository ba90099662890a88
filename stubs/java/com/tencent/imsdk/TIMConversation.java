/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk): its message calls are native code for Android
 * devices only. A message service in this process: a conversation's sent messages are kept as its
 * history and relayed to every TIMMessageListener here, as messages from another member would be.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;
    /** Newest last. */
    final List<TIMMessage> history = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Refused unless somebody is logged in; keeps the message in the history and relays it; the callback comes on the main thread. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        TIMManager manager = TIMManager.getInstance();
        final boolean loggedIn = !manager.getLoginUser().isEmpty();
        if (!loggedIn || msg.getElementCount() == 0) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    msg.setStatus(TIMMessageStatus.SendFail);
                    callback.onError(loggedIn ? 6017 : 6014, loggedIn ? "message has no element" : "not logged in");
                }
            });
            return;
        }
        msg.sender = manager.getLoginUser();
        msg.conversation = this;
        msg.setStatus(TIMMessageStatus.SendSucc);
        synchronized (history) {
            history.add(msg);
        }
        manager.relay(msg);
        manager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(msg);
            }
        });
    }

    /** Up to count messages before last (or the newest ones when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> found = new ArrayList<>();
        synchronized (history) {
            int end = last == null ? history.size() : history.indexOf(last);
            for (int i = end - 1; i >= 0 && found.size() < count; i--) {
                found.add(history.get(i));
            }
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(found);
            }
        });
    }
}
