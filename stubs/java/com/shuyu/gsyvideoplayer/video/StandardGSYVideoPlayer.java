/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video): a view that
 * takes the URL and the calls and keeps their state (URL, play state, callbacks), drawing no video.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final ImageView startButton;
    private String url;
    private String title;
    private boolean fullscreen;
    private int currentState = CURRENT_STATE_NORMAL;
    private VideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        backButton = new ImageView(context);
        addView(titleTextView);
        addView(backButton);
        fullscreenButton = new ImageView(context);
        addView(fullscreenButton);
        // The start button plays, pauses and resumes, as the player's own button does.
        startButton = new ImageView(context);
        addView(startButton);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (currentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                } else if (currentState == CURRENT_STATE_PAUSE) {
                    onVideoResume();
                } else {
                    startAfterPrepared();
                }
            }
        });
    }

    /**
     * The cache flag, cache path and header map are ignored here, unlike the library, which can
     * cache the video while it plays and sends the headers with the request.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        titleTextView.setText(title);
        this.title = title;
        currentState = CURRENT_STATE_NORMAL;
        return true;
    }

    /**
     * Empty here; in the library this decides whether full screen stays locked in landscape.
     */
    public void setLockLand(boolean lockLand) {
    }

    /**
     * Empty here; in the library this lets the view turn with the device.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** Prepares and plays: the callbacks hear onStartPrepared, then onPrepared. */
    public void startAfterPrepared() {
        // Both callbacks run at once here, while the library calls onPrepared only when its
        // decoder has prepared the stream.
        currentState = CURRENT_STATE_PREPAREING;
        GSYVideoManager.instance().play(this);
        if (callBack != null) {
            callBack.onStartPrepared(url);
        }
        currentState = CURRENT_STATE_PLAYING;
        if (callBack != null) {
            callBack.onPrepared(url, title, this);
        }
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    public ImageView getStartButton() {
        return startButton;
    }

    /** Preparing, playing or paused. */
    public boolean isInPlayingState() {
        return currentState == CURRENT_STATE_PREPAREING || currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** The player that shows the video now: this one (the stand-in has no separate full-screen copy). */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /** Goes full screen: the callbacks hear onEnterFullscreen with the title and this player. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        fullscreen = true;
        if (callBack != null) {
            callBack.onEnterFullscreen(url, title, this);
        }
        return this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    /**
     * Empty here; the library adjusts full screen to the new orientation.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
    }

    /** Where playback starts, in ms; -1 when not set. */
    public long getSeekOnStart() {
        return -1;
    }

    public void clearCurrentCache() {
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void release() {
        currentState = CURRENT_STATE_NORMAL;
        GSYVideoManager.instance().stop(this);
    }
}
