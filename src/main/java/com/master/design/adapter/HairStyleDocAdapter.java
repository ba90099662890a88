/*
 * Lists HairStyleDocBean.InfoBean records, each row showing time, customer name and content, with
 * the record's images in a nested three-column grid driven by HairStyleImgAdapter. The outer list
 * is owned by the adapter and changed only through setData, which replaces it, and addAll, which
 * appends; a null argument is ignored by both.
 */
package com.master.design.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.entity.HairStyleDocBean;

import java.util.ArrayList;
import java.util.List;

public class HairStyleDocAdapter extends RecyclerView.Adapter<HairStyleDocAdapter.HSViewHolder> {

    /**
     * Assigning fields that are declared below is fine: field initializers such as the empty datas
     * list run before this body.
     */
    public HairStyleDocAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflate = LayoutInflater.from(mContext);
    }

    Context mContext;
    LayoutInflater mInflate;
    List<HairStyleDocBean.InfoBean> datas = new ArrayList<>();


    @Override
    public HSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HSViewHolder(mInflate.inflate(R.layout.item_hair_style_doc, parent, false));
    }

    @Override
    public void onBindViewHolder(HSViewHolder holder, int position) {
        holder.bindData(datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public synchronized void setData(List<HairStyleDocBean.InfoBean> list) {
        if (list != null) {
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    public synchronized void addAll(List<HairStyleDocBean.InfoBean> list) {
        if (list != null) {
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }


    class HSViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime, tvName, tvContent;
        RecyclerView rvImg;
        HairStyleImgAdapter adapter;

        /**
         * The grid and its adapter are created once per holder; recycling a holder reuses them and
         * only swaps the image list in bindData.
         */
        public HSViewHolder(View itemView) {
            super(itemView);


            tvTime = itemView.findViewById(R.id.tv_time);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);

            rvImg = itemView.findViewById(R.id.rv_grid);
            rvImg.setLayoutManager(new GridLayoutManager(mContext, 3));
            adapter = new HairStyleImgAdapter(mContext);
            rvImg.setAdapter(adapter);
        }


        public void bindData(HairStyleDocBean.InfoBean bean, int position) {
            // Replaces the nested grid's images with this record's image list.
            adapter.setData(bean.getAr_list());
            // Time and name get fixed Chinese labels in front of the bean values.
            tvTime.setText("时间：" + bean.getA_times());
            tvName.setText("顾客名字：" + bean.getA_name());
            tvContent.setText(bean.getContent());
        }
    }

}
