/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), which is not served here: a player that
 * takes the stream URL and the calls and keeps their state, and a video view that knows what plays
 * into it; nothing is decoded or drawn.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {

    private boolean enableMessage;

    public void setEnableMessage(boolean enableMessage) {
        this.enableMessage = enableMessage;
    }
}
