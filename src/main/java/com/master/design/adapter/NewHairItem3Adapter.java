/*
 * Shows LongHairBean.XListBean items in a RecyclerView using the item_new_hair_design_3 layout.
 * Each row gets its title from getX_title and its image through Glide from getX_image. A tap on
 * the row's RelativeLayout passes the bean and its position to the listener from setListener, and
 * when no listener is set the tap is ignored.
 */
package com.master.design.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.master.design.R;
import com.master.design.entity.LongHairBean;

import java.util.List;

public class NewHairItem3Adapter extends RecyclerView.Adapter<NewHairItem3Adapter.MyHolder> {

    private Context context;
    /**
     * Kept as passed, with no copy made. It must be non-null, because getItemCount returns its
     * size.
     */
    private List<LongHairBean.XListBean> list;
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public NewHairItem3Adapter(Context context, List<LongHairBean.XListBean> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public NewHairItem3Adapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(context).inflate(R.layout.item_new_hair_design_3, parent, false);
        //实例化viewholder
        MyHolder mh = new MyHolder(context, v);
        return mh;
    }

    @Override
    public void onBindViewHolder( MyHolder holder, final int position) {
        LongHairBean.XListBean bean = list.get(position);
        holder.tv.setText(bean.getX_title());
        Glide.with(context).load(bean.getX_image()).into(holder.img);
        // The listener is checked at tap time, not at bind time. The bean passed on is read from
        // the list at tap time, using the position from this bind.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(list.get(position),position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends ViewHolder{
        private ImageView img;
        private TextView tv;
        private RelativeLayout layout;

        public MyHolder(Context context,View view) {
            super(context, view);
            tv = (TextView) view.findViewById(R.id.item_tv);
            img = (ImageView) view.findViewById(R.id.item_img);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(LongHairBean.XListBean bean , int pos);
    }
}
