/*
 * A ViewPager that can step forward one page on a timer and can ignore swipe gestures. A Runnable
 * posted on the view's own queue moves to the next page and reposts itself every 3000 ms while
 * looping is on. setStartLoop removes any pending post before posting again, so repeated calls
 * never stack timers, and detaching from the window removes the post.
 */
package com.master.design.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播图 ViewPager: setStartLoop(true) 每 3 秒翻到下一页, setPagingEnabled(false) 不能手滑
 */
public class SwitchViewPager extends ViewPager {

    private static final long INTERVAL = 3000;
    private boolean pagingEnabled = true;
    private boolean loop;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page the page is left alone, but the Runnable keeps
            // rescheduling, so paging starts once an adapter with more pages is set.
            if (loop && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1);
            }
            if (loop) {
                postDelayed(this, INTERVAL);
            }
        }
    };

    public SwitchViewPager(Context context) {
        super(context);
    }

    public SwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setStartLoop(boolean start) {
        loop = start;
        removeCallbacks(next);
        if (start) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while paging is off means the pager neither steals touches from its
        // pages nor drags them itself.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
