package com.master.design.interfaces;

/**
 * RecyclerView 的条目点击回调: 位置和该条的数据
 */
public interface RecyclerViewItemClickListener {
    <T> void onItemClick(int position, T data);
}
