/*
 * Fills a grid of images for one record's ArListBean entries, loading each image address with
 * Glide. Tapping an image shows its i_id in a toast and starts HairDetailActivity with that id in
 * the "i_id" extra. The list is owned by the adapter and changed through setData or addAll, both
 * ignoring null.
 */
package com.master.design.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.master.design.GlideApp;
import com.master.design.R;
import com.master.design.activity.HairDetailActivity;
import com.master.design.entity.HairStyleDocBean;

import java.util.ArrayList;
import java.util.List;

public class HairStyleImgAdapter extends RecyclerView.Adapter<HairStyleImgAdapter.HSHolder> {

    /**
     * Starts empty, so the grid has zero cells until setData is called.
     */
    List<HairStyleDocBean.InfoBean.ArListBean> datas = new ArrayList<>();
    Context mContext;
    LayoutInflater mInflate;

    public HairStyleImgAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(mContext);
    }


    @Override
    public HSHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HSHolder(mInflate.inflate(R.layout.item_hair_style_img, parent, false));

    }

    @Override
    public void onBindViewHolder(HSHolder holder, int position) {
        holder.bindData(datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public synchronized void setData(List<HairStyleDocBean.InfoBean.ArListBean> list) {
        if (list != null) {
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    public synchronized void addAll(List<HairStyleDocBean.InfoBean.ArListBean> list) {
        if (list != null) {
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    class HSHolder extends RecyclerView.ViewHolder {

        ImageView iv;

        public HSHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.grid_img);
        }

        /**
         * Called on every bind; the click listener is replaced each time and captures this item,
         * so a recycled cell opens the image it currently shows rather than an earlier one.
         */
        public void bindData(final HairStyleDocBean.InfoBean.ArListBean item, int position) {

            GlideApp.with(mContext).load(item.getA_image()).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String i_id = item.getI_id();
                    // The toast shows the raw id text before the detail screen opens.
                    Toast.makeText(mContext, i_id, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(mContext, HairDetailActivity.class);
                    intent.putExtra("i_id", i_id);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
