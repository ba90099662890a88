/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk): its message calls are native code for Android
 * devices only. A message service in this process: a conversation's sent messages are kept as its
 * history and relayed to every TIMMessageListener here, as messages from another member would be.
 * Groups live here too: whoever is logged in creates, joins and leaves them.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupDetailInfo {

    private final String groupId;
    private final String groupName;
    private final String groupOwner;
    private final String groupIntroduction;
    private final Map<String, byte[]> custom;
    /** Member ids in joining order; the creator first. */
    final List<String> members = new ArrayList<>();

    TIMGroupDetailInfo(String groupId, String groupName, String groupOwner, String groupIntroduction, Map<String, byte[]> custom) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupOwner = groupOwner;
        this.groupIntroduction = groupIntroduction;
        this.custom = custom == null ? new HashMap<String, byte[]>() : custom;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    /** The group's own fields, set when it was created. */
    public Map<String, byte[]> getCustom() {
        return custom;
    }

    public long getMemberNum() {
        synchronized (members) {
            return members.size();
        }
    }
}
