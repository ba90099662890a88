/*
 * Vertical LinearLayout holding a top view, a tab bar and a ViewPager, found by ID after
 * inflation. onMeasure makes the pager the full height minus the tab bar's, so once the top view
 * is scrolled off, the tab bar and pager exactly fill the layout. The top view's height is
 * recorded on each size change, and scrollTo keeps vertical scrolling between 0 and that height.
 * The class itself has no touch handling; scrolling happens only through calls to scrollTo or
 * scrollBy, and scrollBy also goes through scrollTo.
 */
package com.master.design.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.master.design.R;

/**
 * 吸顶布局: 竖排的 顶部视图 (id_stickynavlayout_topview)、标签栏 (id_stickynavlayout_indicator)
 * 和 ViewPager (id_stickynavlayout_viewpager). 整体最多向上滚过顶部视图的高度, 标签栏停在顶上,
 * ViewPager 占满其下的高度.
 */
public class StickyNavLayout extends LinearLayout {

    private View mTop;
    private View mNav;
    private ViewPager mViewPager;
    private int mTopViewHeight;

    public StickyNavLayout(Context context) {
        super(context);
        // Vertical orientation is forced in code, so a different orientation set in XML is
        // overridden.
        setOrientation(VERTICAL);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = findViewById(R.id.id_stickynavlayout_topview);
        mNav = findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mViewPager != null && mNav != null) {
            // Example: a layout 1600 px tall with a 120 px tab bar gives the pager 1480 px. The
            // second measure is needed because the new height only takes effect in a fresh measure
            // pass.
            mViewPager.getLayoutParams().height = getMeasuredHeight() - mNav.getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the measured height at the moment the size changes; this is 0 when there is no top
        // view, which pins scrolling at 0.
        mTopViewHeight = mTop == null ? 0 : mTop.getMeasuredHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only y is clamped. For example, with a 400 px top view, scrollTo(0, 500) stops at 400
        // and scrollTo(0, -50) stops at 0.
        super.scrollTo(x, Math.max(0, Math.min(y, mTopViewHeight)));
    }
}
