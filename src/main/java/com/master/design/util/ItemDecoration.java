/*
 * Draws light grey 1dp dividers under each RecyclerView item and, in grid mode, to the right of
 * each item too. getItemOffsets reserves the space and onDraw paints into it.
 */
package com.master.design.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线; 网格时每项右边也画一条
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean isGrid;
    private final int size;
    private final Paint paint = new Paint();

    public ItemDecoration(Context context, boolean isGrid) {
        this.isGrid = isGrid;
        // At least one pixel, so the divider never vanishes where 1dp rounds to 0.
        this.size = Math.max(1, DisplayUtil.dip2px(context, 1));
        paint.setColor(0xffeeeeee);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves space only at the bottom, plus the right side in grid mode. onDraw paints
        // exactly into these offsets.
        outRect.set(0, 0, isGrid ? size : 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // In grid mode the bottom strip extends by size to the right, so it also fills the
            // corner where the right and bottom strips meet.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + (isGrid ? size : 0), child.getBottom() + size, paint);
            if (isGrid) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
