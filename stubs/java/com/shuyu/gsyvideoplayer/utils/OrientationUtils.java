/*
 * Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer.utils): it turns the
 * screen with the player. Here it keeps the settings and the landscape state; nothing rotates.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private boolean enable = true;
    private boolean rotateWithSystem = true;
    private int isLand;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }

    /** 1 landscape, 0 portrait. */
    public void setIsLand(int isLand) {
        this.isLand = isLand;
    }

    /** The full-screen button: portrait turns to landscape and back. */
    public void resolveByClick() {
        isLand = isLand == 1 ? 0 : 1;
    }

    public void backToProtVideo() {
        isLand = 0;
    }

    public void releaseListener() {
        enable = false;
    }
}
