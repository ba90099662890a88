package com.master.design.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给 RecyclerView.Adapter 加头部和尾部: 头部在最前, 尾部在最后, 中间是被包装的 adapter 的行
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int BASE_HEADER = 100000;
    private static final int BASE_FOOTER = 200000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        inner = adapter;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addFootView(View view) {
        footers.add(view);
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public int getFootersCount() {
        return footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return BASE_HEADER + position;
        }
        int inside = position - headers.size();
        if (inside >= inner.getItemCount()) {
            return BASE_FOOTER + inside - inner.getItemCount();
        }
        return inner.getItemViewType(inside);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= BASE_FOOTER) {
            return new RecyclerView.ViewHolder(footers.get(viewType - BASE_FOOTER)) { };
        }
        if (viewType >= BASE_HEADER) {
            return new RecyclerView.ViewHolder(headers.get(viewType - BASE_HEADER)) { };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inside = position - headers.size();
        if (inside >= 0 && inside < inner.getItemCount()) {
            inner.onBindViewHolder(holder, inside);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }
}
