/*
 * Adapter that shows added header views before the rows of a wrapped adapter, shifting every
 * wrapped position by the header count. Types, creation, binding and count all apply the same
 * offset.
 */
package com.master.design.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给 RecyclerView.Adapter 加头部: 头部在最前, 后面是被包装的 adapter 的行
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types are 100000 plus the header index, so the type alone names the view. With 2
     * headers, position 1 has type 100001 and position 2 maps to inner position 0. Inner types
     * must stay below 100000 to reach the wrapped adapter.
     */
    private static final int BASE_HEADER = 100000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        inner = adapter;
    }

    /**
     * Does not notify; headers must be added before the wrapper is attached, or be followed by a
     * notify call.
     */
    public void addHeaderView(View view) {
        headers.add(view);
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? BASE_HEADER + position : inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= BASE_HEADER) {
            // Each header View serves as its own holder; the anonymous subclass is needed because
            // RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(headers.get(viewType - BASE_HEADER)) { };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header views are built in advance and need no binding.
        if (position >= headers.size()) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }
}
