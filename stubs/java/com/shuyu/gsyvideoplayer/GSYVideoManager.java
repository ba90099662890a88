/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), which is not served here:
 * it keeps the player that plays now and the mute setting; there is no decoder and nothing is drawn.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer current;
    private boolean needMute;
    /** The list row that plays and its list's tag; no list player sets them here. */
    private int playPosition = -1;
    private String playTag = "";

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void onPause() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoPause();
        }
    }

    public static void onResume() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        if (INSTANCE.current != null) {
            INSTANCE.current.release();
        }
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    /** The player of the video that plays now, or null. */
    public MediaPlayer getMediaPlayer() {
        return current == null ? null : new MediaPlayer(current);
    }

    /** The playing video's decoder, as far as the stand-in has one: it can pause. */
    public static class MediaPlayer {

        private final StandardGSYVideoPlayer player;

        MediaPlayer(StandardGSYVideoPlayer player) {
            this.player = player;
        }

        public void pause() {
            player.onVideoPause();
        }
    }

    /** The player that plays now (the stand-in's own bookkeeping). */
    public void play(StandardGSYVideoPlayer player) {
        current = player;
    }

    public void stop(StandardGSYVideoPlayer player) {
        if (current == player) {
            current = null;
        }
    }
}
