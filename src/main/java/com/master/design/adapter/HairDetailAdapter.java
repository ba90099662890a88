/*
 * Shows HairDetailBean.CListinfoBean items as rows of title and contents text. The adapter owns
 * its list: setData replaces its contents and addAll appends, both redrawing every row.
 */
package com.master.design.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.entity.HairDetailBean;

import java.util.ArrayList;
import java.util.List;

public class HairDetailAdapter extends RecyclerView.Adapter<HairDetailAdapter.HairDetailViewHolder> {
    Context mContext;
    LayoutInflater mInflate;

    public HairDetailAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(mContext);
    }


    /**
     * Starts empty, so getItemCount works before any data arrives; entries are copied in, and the
     * caller's list itself is not kept.
     */
    List<HairDetailBean.CListinfoBean> mData = new ArrayList<>();

    @Override
    public HairDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflate.inflate(R.layout.item_hair_detail, parent, false);
        return new HairDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HairDetailViewHolder holder, int position) {
        HairDetailBean.CListinfoBean bean = mData.get(position);
        holder.tvContent.setText(bean.getContents());
        holder.tvTitle.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * A null list is ignored and the current rows stay; an empty list clears them.
     */
    public synchronized void setData(List<HairDetailBean.CListinfoBean> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing rows, so 10 rows plus a list of 5 gives 15; null is ignored.
     */
    public synchronized void addAll(List<HairDetailBean.CListinfoBean> list) {
        if (list != null) {
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }


    class HairDetailViewHolder extends RecyclerView.ViewHolder {

        TextView tvContent, tvTitle;

        public HairDetailViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
