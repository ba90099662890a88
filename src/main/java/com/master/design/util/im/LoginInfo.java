package com.master.design.util.im;

/**
 * 登录直播间服务的用户: IM 的账号 (userID + userSig) 和显示的昵称、头像
 */
public class LoginInfo {
    public long sdkAppID;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
}
