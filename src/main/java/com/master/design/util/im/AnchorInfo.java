/*
 * Plain data holder for an anchor's user ID, display name and avatar.
 */
package com.master.design.util.im;

/**
 * 主播
 */
public class AnchorInfo {
    public String userID;
    public String userName;
    public String userAvatar;
}
