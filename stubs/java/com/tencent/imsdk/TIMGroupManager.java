/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk): its message calls are native code for Android
 * devices only. A message service in this process: a conversation's sent messages are kept as its
 * history and relayed to every TIMMessageListener here, as messages from another member would be.
 * Groups live here too: whoever is logged in creates, joins and leaves them.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Map<String, TIMGroupDetailInfo> groups = new LinkedHashMap<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** What a new group is: its type ("AVChatRoom", ...), name, id, introduction and own fields. */
    public static class CreateGroupParam {
        private final String type;
        private final String name;
        private String groupId;
        private String introduction = "";
        private Map<String, byte[]> customInfo;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setCustomInfo(Map<String, byte[]> customInfo) {
            this.customInfo = customInfo;
        }
    }

    /** The logged-in user creates the group, owns it and is its first member; the callback gets its id. */
    public void createGroup(CreateGroupParam param, final TIMValueCallBack<String> callback) {
        final String id = param.groupId;
        String owner = TIMManager.getInstance().getLoginUser();
        final boolean used;
        synchronized (groups) {
            used = id == null || groups.containsKey(id) || owner.isEmpty();
            if (!used) {
                TIMGroupDetailInfo group = new TIMGroupDetailInfo(id, param.name, owner, param.introduction, param.customInfo);
                group.members.add(owner);
                groups.put(id, group);
            }
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (used) {
                    callback.onError(10025, "group id is used, or nobody is logged in");
                } else {
                    callback.onSuccess(id);
                }
            }
        });
    }

    /** The groups of this service, oldest first. */
    public void getGroupList(final TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        final List<TIMGroupDetailInfo> list;
        synchronized (groups) {
            list = new ArrayList<>(groups.values());
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    /** The logged-in user joins; joining twice keeps one membership. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        TIMGroupDetailInfo group = group(groupId);
        String user = TIMManager.getInstance().getLoginUser();
        if (group == null || user.isEmpty()) {
            answer(callback, 10010, "no such group, or nobody is logged in");
            return;
        }
        synchronized (group.members) {
            if (!group.members.contains(user)) {
                group.members.add(user);
            }
        }
        answer(callback, 0, null);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        TIMGroupDetailInfo group = group(groupId);
        boolean was = false;
        if (group != null) {
            synchronized (group.members) {
                was = group.members.remove(TIMManager.getInstance().getLoginUser());
            }
        }
        answer(callback, was ? 0 : 10007, "not a member of this group");
    }

    private TIMGroupDetailInfo group(String groupId) {
        synchronized (groups) {
            return groups.get(groupId);
        }
    }

    /** Answers on the main thread: success when code is 0. */
    private static void answer(final TIMCallBack callback, final int code, final String desc) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, desc);
                }
            }
        });
    }
}
