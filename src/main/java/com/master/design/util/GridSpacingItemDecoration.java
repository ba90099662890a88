/*
 * Sets per-item spacing in a RecyclerView grid from the adapter position and the span count. Outer
 * columns get edge spacing and inner sides get half the column spacing. The first row also gets
 * top spacing, and every item gets row spacing below it.
 */
package com.master.design.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距: 行间距, 列间距, 左右边距, 顶部边距 (像素)
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;
    private final int edgeSpacing;
    private final int topSpacing;

    public GridSpacingItemDecoration(int spanCount, int rowSpacing, int columnSpacing, int edgeSpacing, int topSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
        this.edgeSpacing = edgeSpacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes each item spans one column. Example: with spanCount 3, position 4 is column 1,
        // so left and right are both columnSpacing / 2. Since it is past the first row, top is 0.
        int column = position % spanCount;
        // Two neighbours each giving half makes a full columnSpacing gap between them.
        outRect.left = column == 0 ? edgeSpacing : columnSpacing / 2;
        outRect.right = column == spanCount - 1 ? edgeSpacing : columnSpacing / 2;
        outRect.top = position < spanCount ? topSpacing : 0;
        outRect.bottom = rowSpacing;
    }
}
