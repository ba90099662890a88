/*
 * Wraps a GridView that measures to its full content height, so every item shows inside a
 * scrolling parent. Each setData call installs a new BaseAdapter over the given maps, showing at
 * most pageSize items in the given column count and reusing item views. An Integer "icon" is drawn
 * as a resource; anything else is loaded by Glide from its string form.
 */
package com.master.design.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.master.design.R;

import java.util.List;
import java.util.Map;

/**
 * 图片网格: 每项一张图 ("icon": 网址或图片资源) 和两行字 ("name", 可有 "number"), 不滚动, 全部展开
 */
public class GridViewCell extends LinearLayout {
    private final GridView gridView;

    public GridViewCell(Context context) {
        this(context, null);
    }

    public GridViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AT_MOST with a huge size makes the grid lay out all its rows instead of a scrolling
        // window. Integer.MAX_VALUE >> 2 is used because a MeasureSpec keeps its mode in the top
        // two bits.
        gridView = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // 放在列表里时全部展开
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        // WRAP_CONTENT height lets the expanded measure set this cell's height.
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param columns  列数
     * @param pageSize 最多显示的项数
     */
    public void setData(final List<Map<String, Object>> data, int columns, final int pageSize) {
        gridView.setNumColumns(columns);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // For example, 10 maps with pageSize 8 show 8, and 5 maps show all 5; a pageSize
                // of 0 shows nothing.
                return Math.min(data.size(), pageSize);
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views are recycled, so each field is set on every call, including clearing the
                // number text when "number" is absent.
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_grid_cell, null);
                }
                Map<String, Object> item = data.get(position);
                Object icon = item.get("icon");
                if (icon instanceof Integer) { // 商城分类: 图片资源
                    ((ImageView) convertView.findViewById(R.id.grid_img)).setImageResource((Integer) icon);
                } else {
                    // String.valueOf turns whatever the map holds, such as a URL string, into the
                    // string Glide loads.
                    Glide.with(parent.getContext()).load(String.valueOf(icon)).into((ImageView) convertView.findViewById(R.id.grid_img));
                }
                ((TextView) convertView.findViewById(R.id.grid_name)).setText(String.valueOf(item.get("name")));
                ((TextView) convertView.findViewById(R.id.grid_number)).setText(item.containsKey("number") ? String.valueOf(item.get("number")) : "");
                return convertView;
            }
        });
    }

    /**
     * Gives callers the inner grid for settings this class does not make.
     */
    public GridView getGridView() {
        return gridView;
    }
}
