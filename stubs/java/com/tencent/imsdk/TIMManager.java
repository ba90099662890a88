/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk): its message calls are native code for Android
 * devices only. A message service in this process: a conversation's sent messages are kept as its
 * history and relayed to every TIMMessageListener here, as messages from another member would be.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Logs in as identifier: later messages and group calls are this user's. A sig is needed. */
    public void login(String identifier, String userSig, final TIMCallBack callback) {
        final boolean ok = identifier != null && !identifier.isEmpty() && userSig != null && !userSig.isEmpty();
        if (ok) {
            synchronized (this) {
                loginUser = identifier;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(70001, "no identifier or user sig");
                }
            }
        });
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * A message from another member reaches the listeners on the main thread, as the SDK does; one
     * from whoever is logged in when it arrives is their own and is not relayed.
     */
    void relay(final TIMMessage msg) {
        final List<TIMMessage> msgs = Collections.singletonList(msg);
        final List<TIMMessageListener> now;
        synchronized (this) {
            now = new ArrayList<>(listeners);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (msg.isSelf()) {
                    return;
                }
                for (TIMMessageListener listener : now) {
                    if (listener.onNewMessages(msgs)) {
                        break;
                    }
                }
            }
        });
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
