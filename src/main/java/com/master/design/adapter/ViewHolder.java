/*
 * Base RecyclerView holder that also keeps the Context it was created with, through a protected
 * field available to subclasses.
 */
package com.master.design.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项的 ViewHolder, 保留所在的 Context
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }
}
