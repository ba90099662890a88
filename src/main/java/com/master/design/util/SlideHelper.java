/*
 * Drives a swipe-to-reveal row. A container ViewGroup forwards its onInterceptTouchEvent,
 * onTouchEvent and computeScroll calls here, and the helper moves the slide view left through
 * translationX, between 0 and a negative limit. Interception decides when a horizontal drag
 * starts. onTouchEvent follows the finger and, on release, animates with an OverScroller to fully
 * open or closed, and computeScroll applies each step. setSlideView must be called before touches
 * arrive, and isSliding carries the drag state from the intercept pass to the touch pass.
 */
package com.master.design.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

public class SlideHelper {
    private int mStartMotionX;
    private int mStartMotionY;
    private int mTouchSlop;
    private int mLastMotionX;

    private ViewGroup mParent;
    private View mSlideView;
    private Context mContext;

    private OverScroller mOverScroller;
    private VelocityTracker velocityTracker;

    private static final int ANIMATION_DURATION = 250; //滑删的动画时长
    /**
     * While true, onInterceptTouchEvent returns true at once, so onTouchEvent gets the rest of the
     * gesture.
     */
    private boolean isSliding = false;

    /**
     * The farthest translationX, stored negated: -300 pixels by default, or -width after
     * setSlideLimit(width).
     */
    private int mSlideLimit;

    public SlideHelper(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        initParameters();
    }

    private void initParameters() {
        mSlideLimit = -300;
        mOverScroller = new OverScroller(mContext);
        ViewConfiguration vc = ViewConfiguration.get(mContext);
        mTouchSlop = vc.getScaledTouchSlop();
    }

    public void setSlideLimit(int width) {
        mSlideLimit = -width;
    }

    public void setSlideView(View slideView) {
        mSlideView = slideView;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSlideView == null) throw new RuntimeException("mSlideView can not is null");
        if (isSliding) return isSliding;
        //判断slideView是否处于已弹出的状态，如打开状态点击则把它关闭(弹回)，不会继续向下传递事件
        if (mSlideView.getTranslationX() < 0 && ev.getX() < mSlideView.getTranslationX() + mSlideView.getWidth()) {
            isSliding = true;
            ViewParent parent = mParent.getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        } else if (mSlideView.getTranslationX() < 0 && ev.getX() > mSlideView.getTranslationX() + mSlideView.getWidth()) {
            //如果滑动块已打开，点击其外部时不拦截事件
            return false;
        }

        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSliding = false;
                mStartMotionX = x;
                mLastMotionX = x;
                mStartMotionY = y;

                break;
            case MotionEvent.ACTION_MOVE:
                // offsetX is positive for leftward motion. Only a left drag longer than the touch
                // slop, with vertical drift under the slop, starts sliding.
                int offsetX = mStartMotionX - x;
                int offsetY = Math.abs(y - mStartMotionY);
                if (offsetX > mTouchSlop && offsetY < mTouchSlop) {
                    isSliding = true;
                    ViewParent parent = mParent.getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                // Reached when an UP lands inside an already open view (isSliding was set above),
                // so the tap closes it. invalidate leads to computeScroll, as in onTouchEvent.
                if (isSliding) {
                    resetToSlide();
                    mParent.invalidate();
                }
                isSliding = false;
                break;
        }
        return isSliding;
    }


    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        addVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSliding) {
                    // Moves by the change since the last event, clamped to [limit, 0]. For
                    // example, limit -300, translationX -250 and an 80 px left step give -330,
                    // which is clamped to -300.
                    int offsetX = (int) (event.getRawX() - mLastMotionX);
                    if (mSlideView.getTranslationX() + offsetX >= 0) {
                        mSlideView.setTranslationX(0);
                    } else if (mSlideView.getTranslationX() + offsetX <= (mSlideLimit)) {
                        mSlideView.setTranslationX((mSlideLimit));
                    } else {
                        mSlideView.setTranslationX(mSlideView.getTranslationX() + offsetX);
                    }
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSliding) {
                    // 过半时快速右滑则收回，未过半时未快速左滑也收回，其余情况展开到极限位置
                    if (mSlideView.getTranslationX() <= mSlideLimit / 2 && getScrollVelocity() > 1500) {
                        resetToSlide();
                    } else if (mSlideView.getTranslationX() > mSlideLimit / 2 && getScrollVelocity() >= -1500) {
                        resetToSlide();
                    } else {
                        // finalDx is the distance left to the limit. For example, -200 - (-300) =
                        // 100, which is scrolled as -100; at the limit it is 0.
                        int finalDx = (int) (mSlideView.getTranslationX() - mSlideLimit);
                        mOverScroller.startScroll((int) mSlideView.getTranslationX(),
                                0, finalDx > 0 ? -finalDx : 0, 0, ANIMATION_DURATION);
                    }
                    // Invalidation makes the container call computeScroll, which plays the
                    // animation frame by frame.
                    mParent.invalidate();
                }
                isSliding = false;
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void resetToSlide() {
        mOverScroller.startScroll((int) mSlideView.getTranslationX(), 0, (int) (0 - mSlideView.getTranslationX()), 0, ANIMATION_DURATION);
    }

    public void resetSlide(){
        mSlideView.setTranslationX(0);
    }

    public void computeScroll() {
        if (mOverScroller.computeScrollOffset()) {
            // Each step sets translationX and invalidates again, so computeScroll keeps being
            // called until the scroll ends.
            mSlideView.setTranslationX(mOverScroller.getCurrX());
            mParent.invalidate();
            mOverScroller.isFinished();
        }
    }

    private void addVelocityTracker(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int getScrollVelocity() {
        int velocity = 0;
        if (velocityTracker != null) {
            // 1000 gives the velocity in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            velocity = (int) velocityTracker.getXVelocity();
        }
        return velocity;
    }
}
