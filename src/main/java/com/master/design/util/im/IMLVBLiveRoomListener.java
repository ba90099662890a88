/*
 * Callback contract for MLVBLiveRoom. The outer interface receives room events and is registered
 * once through setListener. Each nested interface is a one-shot result for a single call,
 * reporting either onError with a code and text or onSuccess. Of the event methods,
 * MLVBLiveRoomImpl calls only onRecvRoomTextMsg and onRecvRoomCustomMsg, and only for messages in
 * the room currently entered. Error codes come either from the IM SDK or, for local checks such as
 * not being in a room, are -1.
 */
package com.master.design.util.im;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * 直播间的事件和各个调用的回调, 都在主线程
 */
public interface IMLVBLiveRoomListener {

    void onError(int errorCode, String errorMsg, Bundle extraInfo);

    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

    void onDebugLog(String log);

    void onRoomDestroy(String roomID);

    void onAnchorEnter(AnchorInfo anchorInfo);

    void onAnchorExit(AnchorInfo anchorInfo);

    void onAudienceEnter(AudienceInfo audienceInfo);

    void onAudienceExit(AudienceInfo audienceInfo);

    void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason);

    void onKickoutJoinAnchor();

    void onRequestRoomPK(AnchorInfo anchorInfo);

    void onQuitRoomPK(AnchorInfo anchorInfo);

    /** 房间里其他成员的文字消息 */
    void onRecvRoomTextMsg(String roomID, String userId, String userName, String userAvatar, String message);

    /** 房间里其他成员的自定义消息 (cmd 为消息类型) */
    void onRecvRoomCustomMsg(String roomID, String userId, String userName, String userAvatar, String cmd, String message);

    interface LoginCallback {
        void onError(int errorCode, String errorInfo);

        void onSuccess();
    }

    interface GetRoomListCallback {
        void onError(int errorCode, String errorInfo);

        /**
         * In MLVBLiveRoomImpl this is the requested slice of the IM group list, and it is empty
         * when index is past the end.
         */
        void onSuccess(ArrayList<RoomInfo> roomInfoList);
    }

    interface EnterRoomCallback {
        void onError(int errorCode, String errorInfo);

        void onSuccess();
    }

    interface ExitRoomCallback {
        void onError(int errorCode, String errorInfo);

        void onSuccess();
    }

    /**
     * MLVBLiveRoomImpl sends text through the same path as custom messages and forwards that
     * path's result here unchanged.
     */
    interface SendRoomTextMsgCallback {
        void onError(int errorCode, String errorInfo);

        void onSuccess();
    }

    interface SendRoomCustomMsgCallback {
        void onError(int errorCode, String errorInfo);

        void onSuccess();
    }
}
