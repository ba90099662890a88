/*
 * Shows live messages as a name followed by a colon and the message content, with the name drawn
 * in a color taken from each MsgBean.
 */
package com.master.design.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.entity.MsgBean;

import java.util.List;

public class LiveMsgAdapter extends RecyclerView.Adapter<LiveMsgAdapter.ViewHolder> {
    private List<MsgBean> list;
    private Context context;

    /**
     * Uses the caller's list directly; new messages show after the adapter is notified.
     */
    public LiveMsgAdapter(List<MsgBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_msg, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).name + ":");
        holder.tvContent.setText(list.get(position).content);
        // The bean's color field is a resource id, turned into an actual color value through the
        // resources.
        holder.tvName.setTextColor(context.getResources().getColor(list.get(position).color));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
