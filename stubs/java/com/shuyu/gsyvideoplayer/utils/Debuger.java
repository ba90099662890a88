/*
 * Stand-in for GSYVideoPlayer's Debuger (com.shuyu.gsyvideoplayer.utils): its debug log.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private Debuger() {
    }

    public static void printfLog(String log) {
        Log.i("GSYVideoPlayer", log);
    }
}
