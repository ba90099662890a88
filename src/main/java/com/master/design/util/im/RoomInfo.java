package com.master.design.util.im;

/**
 * 一个直播间 (一个 IM 群): roomInfo 为主播建房时的 JSON (如 {"title": ...}), audienceCount 为群成员数
 */
public class RoomInfo {
    public String roomID;
    public String roomName;
    public String roomInfo;
    public String roomCreator;
    public String mixedPlayURL;
    public int audienceCount;
    public String custom;
}
