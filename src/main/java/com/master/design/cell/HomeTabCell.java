/*
 * A horizontal bottom bar that holds TabCell buttons and keeps the highlighted tab in step with a
 * ViewPager in both directions. A click on a tab moves the pager to that page and highlights the
 * tab. A page change in the pager calls back onPageSelected, which highlights the matching tab.
 * setViewPager must be called first; until then, clicks on tabs do nothing.
 */
package com.master.design.cell;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Describe：底部导航外部容器
 */
public class HomeTabCell extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mPager;

    public HomeTabCell(Context context) {
        super(context);
        initView(context);
    }

    public HomeTabCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeTabCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xff2e2e2e);
    }

    public void addChild(TabCell homeChildCell) {
        // Zero width with weight 1 gives every tab an equal share of the bar's width.
        homeChildCell.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1));
        // The tag is the child index at the time the tab is added, so tabs must be added in the
        // same order as the pager's pages. The click handler parses this tag back into a page
        // number.
        homeChildCell.setTag(getChildCount());
        homeChildCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager != null) {
                    int position = Integer.parseInt(v.getTag().toString());
                    // false switches pages without the smooth-scroll animation.
                    mPager.setCurrentItem(position, false);
                    setSelect(position);
                }
            }
        });
        // These params replace the ones set above when the view is added. They keep the equal
        // weight and add an 8 pixel margin above and below.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
        layoutParams.setMargins(0, 8, 0, 8);
        addView(homeChildCell, layoutParams);
    }

    private void setSelect(int position) {
        // Casts every child to TabCell, so only TabCells may be added to this bar. The one at
        // position is selected and every other one is unselected.
        for (int i = 0,size = getChildCount(); i < size; i ++) {
            TabCell cell = (TabCell) getChildAt(i);
            if (cell != null) {
                if (i == position) {
                    cell.select(true);
                } else {
                    cell.select(false);
                }
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mPager = viewPager;
        // Adds this bar to the pager's listeners rather than replacing them, so swipes reach
        // onPageSelected.
        mPager.addOnPageChangeListener(this);
    }

    /**
     * Required by OnPageChangeListener but not used; only page selection matters here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlight in step when the page changes by swiping or from code.
        setSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
