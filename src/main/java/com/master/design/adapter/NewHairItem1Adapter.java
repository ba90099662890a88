/*
 * Shows LongHairBean.XListBean items in a RecyclerView, one item_new_hair_design_1 card per bean.
 * Each card's image is loaded by Glide from getX_image, and its title comes from getX_title. A tap
 * on the card hands the bean and its position to the OnItemClickListener set through setListener,
 * if one is set.
 */
package com.master.design.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.master.design.R;
import com.master.design.entity.LongHairBean;

import java.util.List;

public class NewHairItem1Adapter extends RecyclerView.Adapter<NewHairItem1Adapter.MyHolder> {

    private Context context;
    /**
     * The caller's list itself, not a copy. It must be non-null, since getItemCount reads its
     * size.
     */
    private List<LongHairBean.XListBean> list;
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public  NewHairItem1Adapter(Context context, List<LongHairBean.XListBean> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public NewHairItem1Adapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(context).inflate(R.layout.item_new_hair_design_1, parent, false);
        //实例化viewholder
        MyHolder mh = new MyHolder(context, v);
        return mh;
    }

    @Override
    public void onBindViewHolder( MyHolder holder, final int position) {
        LongHairBean.XListBean bean = list.get(position);
        Glide.with(context).load(bean.getX_image()).into(holder.img);
        holder.tv.setText(bean.getX_title());
        // The listener field is read when the tap happens, so one set after binding still gets
        // clicks, and with none set taps are ignored. The position is the one from this bind, and
        // the bean is looked up in the list again at tap time.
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
        private CardView layout;

        public MyHolder(Context context,View view) {
            super(context, view);
            tv = (TextView) view.findViewById(R.id.item_tv);
            img = (ImageView) view.findViewById(R.id.item_img);
            layout = (CardView) view.findViewById(R.id.layout);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(LongHairBean.XListBean bean , int pos);
    }
}
