/*
 * Abstract live-room client for the audience side. MLVBLiveRoomImpl implements it and is obtained
 * through its sharedInstance. The order of calls matters there: login first, then enterRoom, then
 * messages can be sent until exitRoom.
 */
package com.master.design.util.im;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播间 (观众端): 登录, 房间列表, 进入/退出房间, 房间里收发文字和自定义消息
 */
public abstract class MLVBLiveRoom {

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public abstract void setListener(IMLVBLiveRoomListener listener);

    /**
     * In the implementation, a successful login stores the user's name and avatar, which every
     * outgoing message carries.
     */
    public abstract void login(LoginInfo loginInfo, IMLVBLiveRoomListener.LoginCallback callback);

    /** 从第 index 个起最多 count 个房间 */
    public abstract void getRoomList(int index, int count, IMLVBLiveRoomListener.GetRoomListCallback callback);

    /** 进入房间, 房间的流播放到 view 上 */
    public abstract void enterRoom(String roomID, TXCloudVideoView view, IMLVBLiveRoomListener.EnterRoomCallback callback);

    /**
     * Stops playback and leaves the current room; if no room was entered, the callback gets an
     * error.
     */
    public abstract void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback);

    public abstract void sendRoomTextMsg(String message, IMLVBLiveRoomListener.SendRoomTextMsgCallback callback);

    /**
     * cmd is a caller-defined type tag that is delivered to receivers as the cmd argument of
     * onRecvRoomCustomMsg.
     */
    public abstract void sendRoomCustomMsg(String cmd, String message, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback);
}
