/*
 * Video player built on StandardGSYVideoPlayer. Both constructors inflate
 * R.layout.video_layout_cover into the view, so the player works the same whether it is built in
 * code or from XML.
 */
package com.master.design.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.master.design.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 课程视频和直播的播放器: 标准播放器加上进度条 (progress) 和总时长 (total)
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    public SampleCoverVideo(Context context) {
        super(context);
        init(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated layout as children of the player, added
        // after whatever the superclass constructor has already built.
        View.inflate(context, R.layout.video_layout_cover, this);
    }
}
