/*
 * Draws a centred row of dots sized from the view height and highlights one of them. setCount sets
 * how many dots there are, and setViewPager hooks a page listener that stores the selected index
 * and redraws.
 */
package com.master.design.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下的圆点: count 个点, 当前页 (页码对 count 取余) 的点是白色, 其余灰色
 */
public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Wrapping by count lets a pager with more pages than dots light the right one,
                // e.g. position 7 with 3 dots lights dot 1; a count of 0 keeps 0.
                selected = count > 0 ? position % count : 0;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height and centres are four radii apart, leaving a gap of
        // one diameter. E.g. height 20, width 100 and 3 dots give radius 5 and centres at 30, 50
        // and 70.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.WHITE : 0x88888888);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
