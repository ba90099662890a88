/*
 * Wraps a vertical RecyclerView in a SwipeRefreshLayout and turns two gestures into listener
 * calls: a pull-down calls onRefresh, and a downward scroll that shows the last adapter row calls
 * onLoadMore. Both paths share one loading flag. A refresh, loadData and loadMore each set it, and
 * loadMore does nothing while it is set. Only onLoadFinish clears it, so callers must call
 * onLoadFinish after every page arrives, or no further load-more is requested. getRecyclerView
 * lets callers set the adapter that the last-row check reads.
 */
package com.master.design.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新 + 上拉加载更多的列表: 一个 SwipeRefreshLayout 包着 RecyclerView.
 * 下拉时回调 onRefresh; 滑到最后一行时回调 onLoadMore (每次加载完调用 onLoadFinish 后才会再次回调).
 * setCancelLoadMore(true) 关掉加载更多, 直到再传 false.
 */
public class SwipeRecyclerView extends FrameLayout {

    /**
     * Neither call carries a page number or a position; the listener gets only the kind of
     * request.
     */
    public interface OnSwipeRecyclerViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private OnSwipeRecyclerViewListener listener;
    /**
     * Set from the start of a refresh or load-more until onLoadFinish. Because loadMore checks it,
     * a burst of scroll events at the end of the list asks for one page, not one per event.
     */
    private boolean loading;
    private boolean cancelLoadMore;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // isAtLastItem only works with a LinearLayoutManager and returns false for any other, so
        // replacing this manager would stop scroll-triggered loading.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the view as loading, so scrolling to the end while the refresh runs does
                // not also ask for the next page.
                loading = true;
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // A positive dy means the content moved toward the end. Upward scrolls and layout
                // passes with dy 0 never start a load.
                if (dy > 0 && isAtLastItem()) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Compares the last visible position with the last index. With 10 rows and row 9 on screen, 9
     * >= 9 gives true. An empty or missing adapter gives false, so an empty list never asks for
     * more.
     */
    private boolean isAtLastItem() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return manager instanceof LinearLayoutManager && adapter != null && adapter.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    /** Asks for the next page, as scrolling to the last row does. */
    public void loadMore() {
        // The three guards drop the request without queuing it: during another load, while
        // load-more is switched off, or with no listener set.
        if (loading || cancelLoadMore || listener == null) {
            return;
        }
        loading = true;
        listener.onLoadMore();
    }

    /** Shows the refresh spinner and reloads from the first page. */
    public void loadData() {
        // The spinner is shown by code here, because setRefreshing(true) does not fire the
        // OnRefreshListener; the listener is therefore called directly.
        swipeRefreshLayout.setRefreshing(true);
        loading = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Ends a refresh or a load-more, so the next one can start. */
    public void onLoadFinish() {
        // Stops the spinner as well, so one call ends both a pull-down refresh and a load-more.
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setCancelLoadMore(boolean cancel) {
        cancelLoadMore = cancel;
    }

    public void setOnSwipeRecyclerViewListener(OnSwipeRecyclerViewListener listener) {
        this.listener = listener;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
