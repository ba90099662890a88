/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), which is not served here: a player that
 * takes the stream URL and the calls and keeps their state, and the video view it plays into;
 * nothing is decoded or drawn.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
    }
}
