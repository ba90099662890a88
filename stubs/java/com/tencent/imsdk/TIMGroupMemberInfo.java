/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk): its message calls are native code for Android
 * devices only. A message service in this process: a conversation's sent messages are kept as its
 * history and relayed to every TIMMessageListener here, as messages from another member would be.
 * Groups live here too: whoever is logged in creates, joins and leaves them.
 */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {

    private final String user;

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}
