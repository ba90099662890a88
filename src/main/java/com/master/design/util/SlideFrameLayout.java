/*
 * Passes sliding to a SlideHelper. After inflation, the last child is given to the helper as the
 * view to slide. After each layout, the first child's width becomes the slide limit. Touch
 * interception and handling go to the helper only while needSlide is true; otherwise FrameLayout
 * handles them as usual. computeScroll is always forwarded to the helper, whatever needSlide is.
 */
package com.master.design.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 可左滑露出菜单的条目: 第一个子 View 是靠右的菜单, 最后一个子 View 是滑动的内容 (SlideHelper)
 */
public class SlideFrameLayout extends FrameLayout {

    private SlideHelper mSlideHelper;
    /**
     * Starts false, so no touch reaches the helper until setNeedSlide(true) is called.
     */
    private boolean needSlide;

    public SlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlideHelper = new SlideHelper(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist; the child added last is the one handed over for
        // sliding.
        mSlideHelper.setSlideView(getChildAt(getChildCount() - 1));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With a single child there is no menu to measure, so no limit is set.
        if (getChildCount() > 1) {
            // Read after super.onLayout, so the width reflects this pass. For example, a 240 px
            // menu lets the content slide at most 240 px.
            mSlideHelper.setSlideLimit(getChildAt(0).getWidth());
        }
    }

    public void setNeedSlide(boolean needSlide) {
        this.needSlide = needSlide;
    }

    public void resetSlide() {
        mSlideHelper.resetSlide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return needSlide ? mSlideHelper.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return needSlide ? mSlideHelper.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        mSlideHelper.computeScroll();
    }
}
