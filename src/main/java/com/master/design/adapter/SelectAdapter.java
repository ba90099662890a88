/*
 * Lists the strings given to bindData and highlights at most one of them, using a
 * SparseBooleanArray of per-position flags. setSelectedIndex moves the highlight and redraws the
 * list. A tap on a title only reports its position to the ItemClickListener, so the highlight
 * changes only when setSelectedIndex is called.
 */
package com.master.design.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.design.R;

public class SelectAdapter extends BaseAdapter {
    private SparseBooleanArray status;
    /**
     * The index last passed to setSelectedIndex, or -1 before any call.
     */
    private int prePos = -1;

    private String[] mResult ;
    public void bindData(String[] datas){
        this.mResult =datas ;
        initStatus() ;
        notifyDataSetChanged();
    }

    /**
     * Requires a non-null array. Every position starts unselected.
     */
    private void initStatus(){
        status = new SparseBooleanArray() ;
        for (int i = 0 ; i < mResult.length ; i++){
            status.put(i,false);
        }
    }
    @Override
    public int getCount() {
        return mResult !=null ? mResult.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return mResult[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedIndex(int position){
        // Repeating the current index does nothing. For example, from -1, selecting 2 clears key
        // -1, sets 2 and redraws, and then selecting 5 clears 2 and sets 5.
        if(prePos !=position) {
            status.put(prePos, false);
            status.put(position, true);
            prePos = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectHolder holder = null ;
        if (convertView ==null){
            holder = new SelectHolder() ;
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_design_select,null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.vip = (ImageView) convertView.findViewById(R.id.vip);
            convertView.setTag(holder);
        }else {
            holder = (SelectHolder) convertView.getTag();
        }
        holder.title.setText(mResult[position]);
        // Missing keys read as false, so an unflagged position shows a white background with dark
        // text. The selected position has the colours inverted.
        if (status.get(position)) {
            holder.title.setBackgroundColor(0xff2d3038);
            holder.title.setTextColor(0xFFFFFFFF);
        } else {
            holder.title.setBackgroundColor(0xFFFFFFFF);
            holder.title.setTextColor(0xff2d3038);
        }
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemClickListener must run
                // before any title is tapped.
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    class SelectHolder{
        TextView title ;
        ImageView vip ;
    }
    public interface ItemClickListener{
        void onItemClick(int position);
    }
    private ItemClickListener listener ;
    public void setOnItemClickListener(ItemClickListener l){
     this.listener = l ;
    }

}
