/*
 * Stand-in for Umeng's share and sign-in service (com.umeng.socialize), which is not served here.
 * No QQ, WeChat or Weibo client is installed on this host, so every sign-in reports that through
 * the listener the caller gave, as the real service does on such a phone.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        listener.onError(media, 0, new Throwable(ShareAction.notInstalled(media)));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
