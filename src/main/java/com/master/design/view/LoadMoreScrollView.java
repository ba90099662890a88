/*
 * ScrollView that reports when it reaches the bottom. Each scroll change checks whether the bottom
 * of the first child is in view. If loading is enabled, nothing is already loading and a listener
 * is set, it marks itself as loading and calls loadData. Further calls are blocked until
 * stopLoadMore resets the flag.
 */
package com.master.design.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚到底部时加载更多的 ScrollView: 需要加载 (setIsNeedLoadMore) 且没有正在加载时, 通知一次 loadData,
 * 直到 stopLoadMore
 */
public class LoadMoreScrollView extends ScrollView {

    public interface OnScrollBottomListener {
        void loadData();
    }

    private OnScrollBottomListener listener;
    private boolean isNeedLoadMore;
    /**
     * Stays true from loadData until stopLoadMore, so the caller must call stopLoadMore after
     * every load, whether it succeeds or fails, or no further load fires.
     */
    private boolean isLoading;

    public LoadMoreScrollView(Context context) {
        super(context);
    }

    public LoadMoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsNeedLoadMore(boolean isNeedLoadMore) {
        this.isNeedLoadMore = isNeedLoadMore;
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.listener = listener;
    }

    public void stopLoadMore() {
        isLoading = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The bottom is reached when the scroll offset plus the view height covers the child. For
        // example, with a child 2000 px tall in an 800 px view, this fires once t reaches 1200.
        if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()
                && isNeedLoadMore && !isLoading && listener != null) {
            // Set before the callback, so scroll events that arrive during loadData do not trigger
            // a second load.
            isLoading = true;
            listener.loadData();
        }
    }
}
