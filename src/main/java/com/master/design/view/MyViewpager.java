/*
 * ViewPager whose swipe paging can be switched off. While the flag is false it neither intercepts
 * nor consumes touches, so children and parent views get the events, and setCurrentItem still
 * changes pages.
 */
package com.master.design.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手势滑动的 ViewPager, 只能通过代码切页
 */
public class MyViewpager extends ViewPager {
    /**
     * Swiping is enabled until setScanScroll(false) is called.
     */
    private boolean isCanScroll = true;

    public MyViewpager(Context context) {
        super(context);
    }

    public MyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while disabled the superclass never sees the gesture at all.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
