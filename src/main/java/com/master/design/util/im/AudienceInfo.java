/*
 * Plain data holder for an audience member's user ID, display name and avatar.
 */
package com.master.design.util.im;

/**
 * 观众 (直播间群的成员)
 */
public class AudienceInfo {
    public String userID;
    public String userName;
    public String userAvatar;
}
