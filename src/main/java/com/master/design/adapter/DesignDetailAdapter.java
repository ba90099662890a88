/*
 * Binds a list of DetailEntity items to fixed-height rows, each showing the entity's avatar url in
 * a CloudImageView; there are no rows until bindData supplies a list.
 */
package com.master.design.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.master.design.R;
import com.master.design.components.CloudImageView;
import com.master.design.entity.DetailEntity;
import com.master.design.util.DisplayUtil;

import java.util.List;


public class DesignDetailAdapter extends RecyclerView.Adapter<DesignDetailAdapter.DetailHolder> {

    private List<DetailEntity> mDatas;

    /**
     * Keeps the caller's list itself and redraws all rows.
     */
    public void bindData(List<DetailEntity> data) {
        this.mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public DetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the row gets its layout params below: full width and a
        // height from DisplayUtil.dip2px for 124.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_detail, null);

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(parent.getContext(),124)));

        return new DetailHolder(root);
    }

    @Override
    public void onBindViewHolder(DetailHolder holder, int position) {
        DetailEntity detailEntity = mDatas.get(position);

        holder.cloudImageView.setImagePath(detailEntity.getAvatarUrl());
    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been bound.
        return mDatas != null ? mDatas.size() : 0;
    }

    public class DetailHolder extends RecyclerView.ViewHolder {

        CloudImageView cloudImageView;

        public DetailHolder(View itemView) {
            super(itemView);

            cloudImageView = (CloudImageView) itemView.findViewById(R.id.avatar);
        }
    }
}
