package com.master.design.cell;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.master.design.R;
import com.master.design.util.AndroidUtils;

import java.util.List;
import java.util.Map;

/**
 * 图标宫格: 每项是 {"icon": 图片资源, "name": 文字}, 按给定的列数排开
 */
public class GridViewCell extends FrameLayout {

    private final GridView gridView;

    public GridViewCell(Context context) {
        super(context);
        gridView = new GridView(context);
        gridView.setPadding(0, AndroidUtils.dp(10), 0, AndroidUtils.dp(10));
        gridView.setVerticalSpacing(AndroidUtils.dp(10));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** rows: how many rows the grid is sized for at most; columns: items per row. */
    @SuppressWarnings("unchecked")
    public void setData(List list, int rows, int columns) {
        gridView.setNumColumns(columns);
        int shownRows = Math.min(rows, (list.size() + columns - 1) / columns);
        gridView.getLayoutParams().height = shownRows * AndroidUtils.dp(80) + AndroidUtils.dp(20);
        gridView.setAdapter(new SimpleAdapter(getContext(), (List<Map<String, Object>>) list, R.layout.grid_item_icon,
                new String[]{"icon", "name"}, new int[]{R.id.icon, R.id.name}));
    }

    public GridView getGridView() {
        return gridView;
    }
}
