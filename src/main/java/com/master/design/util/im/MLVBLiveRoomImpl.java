/*
 * Process-wide singleton that builds the room API on the IM SDK, with TXLivePlayer for playback.
 * On creation it registers itself as the IM message listener. Two fields carry state between
 * calls: loginInfo, set by a successful login, and roomID, set by a successful join and cleared by
 * exitRoom. Sending requires both fields. Incoming messages are forwarded only for the group that
 * matches roomID. Entering a room chains three asynchronous steps: join the group, reload the
 * group list to find that group's play URL, then start playback before reporting success.
 */
package com.master.design.util.im;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupDetailInfo;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间在 IM 上: 一个房间是一个 IM 群, 观众是群成员, 文字和自定义消息是群消息.
 * 房间的播放地址在群的自定义字段 "mixedPlayURL" 里, 进入房间时播放到给定的 TXCloudVideoView.
 * 消息带一个自定义元素 {"cmd": "CustomTextMsg" 或 "CustomCmdMsg", "data": {nickName, headPic, cmd, msg}},
 * 文字消息另带文字元素.
 */
public class MLVBLiveRoomImpl extends MLVBLiveRoom implements TIMMessageListener {

    /**
     * Key in a group's custom-field map whose bytes are the play URL; room() reads it.
     */
    static final String PLAY_URL = "mixedPlayURL";
    /**
     * Value of "cmd" in the custom element's JSON that marks a text message; the text itself
     * travels in a separate text element.
     */
    private static final String TEXT_MSG = "CustomTextMsg";
    /**
     * Value of "cmd" that marks a command message, whose own cmd and msg sit inside "data".
     */
    private static final String CMD_MSG = "CustomCmdMsg";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Created lazily in sharedInstance, under the class lock.
     */
    private static MLVBLiveRoomImpl instance;

    /**
     * Always the application context, because sharedInstance is the only caller of the private
     * constructor.
     */
    private final Context context;
    private IMLVBLiveRoomListener listener;
    /**
     * Set only when login succeeds. send refuses to run while it is null.
     */
    private LoginInfo loginInfo;
    /**
     * Group ID of the room currently entered, or null. It selects the target of outgoing messages
     * and filters incoming ones.
     */
    private String roomID;
    /**
     * Created in enterRoom when the room's group is found, and stopped and dropped in exitRoom.
     */
    private TXLivePlayer player;

    private MLVBLiveRoomImpl(Context context) {
        this.context = context;
        // Runs once per process, since the constructor only runs when the singleton is first
        // created.
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        if (instance == null) {
            instance = new MLVBLiveRoomImpl(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void setListener(IMLVBLiveRoomListener listener) {
        this.listener = listener;
    }

    @Override
    public void login(final LoginInfo loginInfo, final IMLVBLiveRoomListener.LoginCallback callback) {
        TIMManager.getInstance().login(loginInfo.userID, loginInfo.userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                // Stored only on success, so a failed login leaves any earlier LoginInfo in place.
                MLVBLiveRoomImpl.this.loginInfo = loginInfo;
                callback.onSuccess();
            }
        });
    }

    @Override
    public void getRoomList(final int index, final int count, final IMLVBLiveRoomListener.GetRoomListCallback callback) {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groups) {
                ArrayList<RoomInfo> rooms = new ArrayList<>();
                // Fetches the whole group list and pages through it in memory. For example, with
                // 10 groups, index 8 and count 5 yield groups 8 and 9, while index 10 yields an
                // empty list.
                for (int i = index; i < groups.size() && rooms.size() < count; i++) {
                    rooms.add(room(groups.get(i)));
                }
                callback.onSuccess(rooms);
            }
        });
    }

    @Override
    public void enterRoom(final String roomID, final TXCloudVideoView view, final IMLVBLiveRoomListener.EnterRoomCallback callback) {
        // The join request carries an empty reason string.
        TIMGroupManager.getInstance().applyJoinGroup(roomID, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                // Set as soon as the join succeeds and before the URL lookup. If the lookup then
                // fails, the callback reports an error, but the group stays joined and roomID
                // stays set.
                MLVBLiveRoomImpl.this.roomID = roomID;
                // An index of 0 with Integer.MAX_VALUE as the count returns every group, so the
                // entered room can be found wherever it sits in the list.
                getRoomList(0, Integer.MAX_VALUE, new IMLVBLiveRoomListener.GetRoomListCallback() {
                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        callback.onError(errorCode, errorInfo);
                    }

                    @Override
                    public void onSuccess(ArrayList<RoomInfo> rooms) {
                        for (RoomInfo room : rooms) {
                            if (room.roomID.equals(roomID)) {
                                player = new TXLivePlayer(context);
                                player.setPlayerView(view);
                                // Plays the URL as a live FLV stream; room() supplies an empty
                                // string when the group has no PLAY_URL field.
                                player.startPlay(room.mixedPlayURL, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
                            }
                        }
                        // Reported even when no group matched, in which case no player is created.
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    @Override
    public void exitRoom(final IMLVBLiveRoomListener.ExitRoomCallback callback) {
        // Playback stops first, even when roomID is null.
        if (player != null) {
            player.stopPlay(true);
            player = null;
        }
        if (roomID == null) {
            callback.onError(-1, "未进入房间");
            return;
        }
        String leaving = roomID;
        // Cleared before the quit request, so incoming messages stop being forwarded at once and
        // the local state is reset even if quitting fails.
        roomID = null;
        TIMGroupManager.getInstance().quitGroup(leaving, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void sendRoomTextMsg(String message, final IMLVBLiveRoomListener.SendRoomTextMsgCallback callback) {
        TIMTextElem text = new TIMTextElem();
        text.setText(message);
        // Wraps the text callback in the custom-message callback type so both kinds share send.
        // cmd and message are null, so only the sender fields remain in "data".
        send(TEXT_MSG, null, null, text, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                callback.onError(errorCode, errorInfo);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void sendRoomCustomMsg(String cmd, String message, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        // A command message has no text element, only the custom JSON.
        send(CMD_MSG, cmd, message, null, callback);
    }

    /** 发到当前房间的群: 自定义元素带发送者的昵称头像, 文字消息另加文字元素 */
    private void send(String kind, String cmd, String message, TIMTextElem text,
                      final IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        // Both must be set, which requires a successful login followed by a successful enterRoom;
        // otherwise the error code is -1.
        if (roomID == null || loginInfo == null) {
            callback.onError(-1, "未进入房间");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            // org.json's put with a null value removes the key. A missing userName therefore
            // leaves nickName out, and receivers fall back to the sender's ID.
            data.put("nickName", loginInfo.userName);
            data.put("headPic", loginInfo.userAvatar);
            data.put("cmd", cmd);
            data.put("msg", message);
            body.put("cmd", kind);
            body.put("data", data);
        } catch (JSONException e) {
            callback.onError(-1, e.getMessage());
            return;
        }
        TIMCustomElem custom = new TIMCustomElem();
        // Encoded as UTF-8 bytes; onNewMessages decodes with the same charset.
        custom.setData(body.toString().getBytes(UTF8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(custom);
        if (text != null) {
            msg.addElement(text);
        }
        // The conversation is the group identified by roomID, so every member of the room receives
        // the message.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, roomID).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                callback.onSuccess();
            }
        });
    }

    /** 当前房间的群消息交给 listener; 没有自定义元素的文字消息以发送者 id 为昵称 */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            TIMConversation conversation = msg.getConversation();
            // Skips messages when there is no listener, when no room is entered, or when the
            // message did not come from the current room's group.
            if (listener == null || roomID == null || conversation == null
                    || conversation.getType() != TIMConversationType.Group || !roomID.equals(conversation.getPeer())) {
                continue;
            }
            JSONObject data = new JSONObject();
            // Defaults to a text message, so a plain text message with no custom element is still
            // delivered, under the sender's ID.
            String kind = TEXT_MSG;
            String text = null;
            // If a message holds several elements of one kind, the last one wins for both the text
            // and the JSON.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem instanceof TIMTextElem) {
                    text = ((TIMTextElem) elem).getText();
                } else if (elem instanceof TIMCustomElem) {
                    try {
                        JSONObject body = new JSONObject(new String(((TIMCustomElem) elem).getData(), UTF8));
                        // optString gives "" when "cmd" is absent, which matches neither branch
                        // below, so such a message is dropped.
                        kind = body.optString("cmd");
                        // "data" replaces the default only when it is a JSON object.
                        data = body.optJSONObject("data") == null ? data : body.optJSONObject("data");
                    } catch (JSONException e) {
                        // Unparsable JSON blanks the kind, so the message is dropped even if it
                        // carries text.
                        kind = "";
                    }
                }
            }
            String name = data.optString("nickName", msg.getSender());
            String avatar = data.optString("headPic");
            if (CMD_MSG.equals(kind)) {
                listener.onRecvRoomCustomMsg(roomID, msg.getSender(), name, avatar, data.optString("cmd"), data.optString("msg"));
            } else if (TEXT_MSG.equals(kind) && text != null) {
                listener.onRecvRoomTextMsg(roomID, msg.getSender(), name, avatar, text);
            }
        }
        // false leaves the messages available to any other registered IM message listeners.
        return false;
    }

    /**
     * Copies a group's details into a RoomInfo; the group ID becomes the room ID.
     */
    private static RoomInfo room(TIMGroupDetailInfo group) {
        RoomInfo room = new RoomInfo();
        room.roomID = group.getGroupId();
        room.roomName = group.getGroupName();
        room.roomInfo = group.getGroupIntroduction();
        room.roomCreator = group.getGroupOwner();
        byte[] url = group.getCustom().get(PLAY_URL);
        // A group without the PLAY_URL key yields an empty URL instead of null.
        room.mixedPlayURL = url == null ? "" : new String(url, UTF8);
        // The SDK returns the member count as a long; it is narrowed to int here.
        room.audienceCount = (int) group.getMemberNum();
        return room;
    }
}
