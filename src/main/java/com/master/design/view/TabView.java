/*
 * A horizontal row of equal-width text tabs, kept in step with an optional ViewPager and an
 * optional HairDocumentFragment. Adding a tab, clicking a tab and a page change all go through
 * select. select colours the chosen tab and shows the fragment's edit button for position 0 or
 * hides it for any other position. One unread dot view is moved into whichever tab was added last,
 * and hasMessage and setReadViewViible together decide whether it shows.
 */
package com.master.design.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.fragment.HairDocumentFragment;
import com.master.design.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部文字标签, 跟 ViewPager 联动; 最后一个标签上有未读小红点
 */
public class TabView extends LinearLayout {
    /**
     * The list index of each tab equals the page index it selects, because tabs are appended in
     * the order addView is called.
     */
    private final List<TextView> tabs = new ArrayList<>();
    private final View readView;
    private ViewPager viewPager;
    private HairDocumentFragment fragment;
    /**
     * A second gate on the dot: while false, hasMessage(true) still leaves the dot hidden.
     */
    private boolean readViewVisible = true;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        readView = new View(context);
        readView.setId(R.id.tab_unread);
        readView.setBackgroundResource(R.drawable.shape_oval);
        readView.setVisibility(INVISIBLE);
    }

    public void addView(String title) {
        // Captured by the click listener. The first tab added gets 0, the second 1, and so on,
        // matching the pager positions.
        final int index = tabs.size();
        FrameLayout cell = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(15);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
                select(index);
            }
        });
        cell.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A View can have only one parent, so the dot leaves the previous tab before joining this
        // one. After three tabs it sits only in the third.
        if (readView.getParent() != null) {
            ((ViewGroup) readView.getParent()).removeView(readView);
        }
        // The dot is square with side size, a top margin equal to size and a right margin of twice
        // size, placed in the cell's top-right corner.
        int size = DisplayUtil.dip2px(getContext(), 8);
        FrameLayout.LayoutParams dot = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        dot.setMargins(0, size, size * 2, 0);
        cell.addView(readView, dot);
        tabs.add(text);
        // Width 0 with weight 1 gives every tab an equal share of the row.
        addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Reselects so the new tab gets the unselected colour. Before a pager is attached, tab 0
        // counts as selected.
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public void setWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Each call adds another listener, so binding the same pager twice runs select twice per
        // page change.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Syncs the tabs at once with the pager's current page, since the listener only hears
        // later changes.
        select(viewPager.getCurrentItem());
    }

    /** 档案页: 第一个标签(发型收藏)可以编辑, 其他标签收起编辑按钮 */
    public void bindFragment(HairDocumentFragment fragment) {
        this.fragment = fragment;
    }

    public void hasMessage(boolean flag) {
        // The dot shows only when there is a message and readViewVisible is still true.
        readView.setVisibility(flag && readViewVisible ? VISIBLE : INVISIBLE);
    }

    public void setReadViewViible(boolean visible) {
        readViewVisible = visible;
        // Passing true does not show the dot again; it reappears only at the next
        // hasMessage(true).
        if (!visible) {
            readView.setVisibility(INVISIBLE);
        }
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            // The colour follows the same condition as the selected state, so exactly one tab is
            // highlighted when position is in range and none when it is not.
            tabs.get(i).setTextColor(getResources().getColor(i == position ? R.color.issue_color : R.color._333333));
        }
        if (fragment != null) {
            // The edit button follows the page index, not the tab count: position 0 shows it and
            // any other position hides it.
            if (position == 0) {
                fragment.showEdit();
            } else {
                fragment.hideEdit();
            }
        }
    }
}
