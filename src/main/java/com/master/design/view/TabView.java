package com.master.design.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.design.util.AndroidUtils;

/**
 * 横排的标签: addView(标题) 加一个标签, setWithViewPager 让标签和 ViewPager 的页互相切换.
 * 选中的标签文字变成主题色, 下面有一条横线 (setReadViewViible 控制标签上的红点).
 */
public class TabView extends LinearLayout {

    private ViewPager viewPager;
    private boolean readViewVisible = true;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addView(String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, AndroidUtils.dp(10), 0, AndroidUtils.dp(10));
        tab.setBackgroundResource(com.master.design.R.drawable.tab_underline);
        tab.setTextColor(getResources().getColorStateList(com.master.design.R.color.tab_text));
        final int index = getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (viewPager != null) {
            select(viewPager.getCurrentItem());
        }
    }

    public void setWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public void setReadViewViible(boolean visible) {
        readViewVisible = visible;
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
