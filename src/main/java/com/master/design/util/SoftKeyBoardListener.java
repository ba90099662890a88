/*
 * Watches the activity's decor view for layout passes to detect the soft keyboard. On each pass it
 * compares the height of the visible window frame with a stored baseline. The first pass only
 * records the baseline. A drop of more than 200 px reports keyBoardShow with the difference, and a
 * rise of more than 200 px reports keyBoardHide. Only then is the baseline moved. The static
 * setListener is the only way to create an instance, and the registered layout listener keeps that
 * instance reachable.
 */
package com.master.design.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起的监听: 比较窗口可见部分的高度, 变化超过 200px 算作键盘弹出或收起
 */
public class SoftKeyBoardListener {

    private final View rootView;
    /**
     * A value of 0 means no baseline has been taken yet.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first pass only stores the height, so a keyboard already open at that moment
                // becomes part of the baseline.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // While listener is null, or the height is unchanged, nothing is reported and the
                // baseline stays as it is.
                if (listener == null || rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: with a baseline of 1920 and a visible height of 1100, keyBoardShow(820)
                // fires and the baseline becomes 1100. Returning to 1920 then fires
                // keyBoardHide(820). A change of 150 px fires nothing and leaves the baseline
                // unchanged.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance is not returned, so the caller cannot later swap or clear its listener.
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
