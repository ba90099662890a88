/*
 * Stand-in for Umeng's platform list (com.umeng.socialize.bean); see UMShareAPI.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE
}
