/*
 * Subclass of StandardGSYVideoPlayer whose two constructors only forward to the superclass, so it
 * behaves as the standard player.
 */
package com.master.design.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 首页介绍视频的播放器: 没有封面和控制条
 */
public class SampleCoverVideoNo extends StandardGSYVideoPlayer {

    public SampleCoverVideoNo(Context context) {
        super(context);
    }

    public SampleCoverVideoNo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
