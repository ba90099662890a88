/*
 * Styles SwipeRefreshLayout widgets: the spinner cycles through three colors and can be moved to
 * sit below the action bar. Both helpers ignore a null layout.
 */
package com.master.design.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.master.design.R;

public class RefreshaLayoutHelper {
    /**
     * 设置下拉刷新进度条三种颜色交替变化
     */
    public static void setupSwipeRefreshLayoutProgress(SwipeRefreshLayout swipeRefreshLayout) {
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setColorSchemeResources(R.color.blue,
                    R.color.yellow, R.color.green);
        }
    }

    public static void updateSwipeRefreshProgressBarTop(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        if (null == swipeRefreshLayout)
            return;
        // The spinner travels from offset 0 to the current action bar height, without scaling.
        swipeRefreshLayout.setProgressViewOffset(false, 0, AndroidUtils.getCurrentActionBarHeight());
    }
}
