/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), which is not served here: a player that
 * takes the stream URL and the calls and keeps their state, and a video view that knows what plays
 * into it; nothing is decoded or drawn.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private String playUrl;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The player's side: the stream that plays into this view now, or null. */
    public void play(String url) {
        playUrl = url;
    }

    /** The URL of the stream that plays into this view, or null. */
    public String getPlayUrl() {
        return playUrl;
    }

    public void onDestroy() {
        playUrl = null;
    }
}
