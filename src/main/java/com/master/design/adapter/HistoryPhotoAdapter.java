/*
 * Shows up to four local photo files plus a trailing add tile in a picker grid. The item count is
 * 1 with no list, the photo count plus one below four photos, and 4 from four photos up, so the
 * add tile disappears once four photos are present. getItemViewType marks the add tile SPEL and
 * photos NORMAL; both kinds report taps to the RecyclerViewItemClickListener, with an empty string
 * for the add tile and the file path for a photo. A photo's delete icon removes it from the list
 * through removeItem.
 */
package com.master.design.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.master.design.R;
import com.master.design.interfaces.RecyclerViewItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class HistoryPhotoAdapter extends RecyclerView.Adapter<HistoryPhotoAdapter.HistoryPhotoViewHolder> {
    private Context context;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    private ArrayList<String> photoUrls;
    public final int NORMAL = 0;
    public final int SPEL = 1;

    public HistoryPhotoAdapter(Context context, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.context = context;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * Keeps the caller's list itself, so removeItem changes that same list.
     */
    public void addData(ArrayList<String> photoUrls) {
        this.photoUrls = photoUrls;
        notifyDataSetChanged();
    }

    /**
     * Never returns null: with no list it hands back a new empty list.
     */
    public ArrayList<String> getPhotoUrls() {
        return photoUrls == null ? new ArrayList<String>() : photoUrls;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with two photos: the count is 3, positions 0 and 1 are NORMAL and position 2
        // equals the size, so it is SPEL. With four photos every position is NORMAL.
        if (photoUrls == null || photoUrls.size() == 0) {
            return SPEL;
        } else if (photoUrls.size() == 4) {
            return NORMAL;
        } else if (position == photoUrls.size()) {
            return SPEL;
        } else {
            return NORMAL;
        }
    }

    @Override
    public HistoryPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_photo, parent, false);
        HistoryPhotoViewHolder holder = new HistoryPhotoViewHolder(view);
        return holder;
    }

    public void removeItem(int position) {
        // The range change makes every row from the removed position on rebind, which refreshes
        // the position their click listeners captured.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, photoUrls.size());
        // Going from four photos to three keeps the count at 4, so position 3 is announced again
        // as an inserted add tile.
        photoUrls.remove(position);
        // 满四张时删掉一张, 末尾重新出现添加按钮
        if (photoUrls.size() == 3) notifyItemInserted(3);
    }

    @Override
    public void onBindViewHolder(final HistoryPhotoViewHolder holder, final int position) {
        if (getItemViewType(position) == SPEL) {
            holder.iv_del.setVisibility(View.GONE);
            holder.iv_photo.setImageResource(R.mipmap.add_icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewItemClickListener != null) {
                        recyclerViewItemClickListener.onItemClick(position, "");
                    }
                }
            });
        } else if (getItemViewType(position) == NORMAL) {
            holder.iv_del.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(new File(photoUrls.get(position)))
                    .into(holder.iv_photo);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewItemClickListener != null) {
                        recyclerViewItemClickListener.onItemClick(position, photoUrls.get(position));
                    }
                }
            });
        }

        // Set for both kinds, but the add tile's delete icon is hidden, so only photos can be
        // removed this way.
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoUrls == null ? 1 : photoUrls.size() >= 4 ? 4 : photoUrls.size() + 1;
    }

    class HistoryPhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_photo;
        public ImageView iv_del;

        public HistoryPhotoViewHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }
}
