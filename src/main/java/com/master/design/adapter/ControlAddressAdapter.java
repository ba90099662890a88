/*
 * Adapter for a RecyclerView of shipping addresses that keeps its own list. onBindViewHolder fills
 * each row and wires five click targets to one listener: row tap, long press, delete, default
 * label and edit. Each passes the holder's position at tap time. With no listener set, every tap
 * does nothing.
 */
package com.master.design.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表: 点一行选中它, "默认" 设为默认地址, "编辑" 修改, "删除" (或长按) 删除
 */
public class ControlAddressAdapter extends RecyclerView.Adapter<ControlAddressAdapter.AddressHolder> {

    /**
     * Row tap calls itemClickListener. Long press and the delete label both call
     * itemLongClickListener, so deletion is handled in one place. The default label calls
     * isDefaultClickLListener, and the edit label calls itemClickToEditListener.
     */
    public interface onItemLongClickListener {
        void isDefaultClickLListener(int position);

        void itemLongClickListener(int position);

        void itemClickToCheckListner(int position, int showEditOrResetTag);

        void itemClickToEditListener(int position, int showEditOrResetTag);

        void itemClickListener(int position);
    }

    private final Context context;
    private final List<AddressEntity> datas = new ArrayList<>();
    /**
     * True by default; when false, the edit label is hidden (GONE) in every row.
     */
    private boolean showArrow = true;
    private onItemLongClickListener listener;

    public ControlAddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows with a copy of the list's entries, so later changes to the caller's list
     * do not show. A null list throws.
     */
    public void bindData(List<AddressEntity> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, yet still redraws every row through notifyDataSetChanged.
     */
    public void addData(List<AddressEntity> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void setIsShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickLinstener(onItemLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressHolder(LayoutInflater.from(context).inflate(R.layout.list_item_control_address, parent, false));
    }

    @Override
    public void onBindViewHolder(final AddressHolder holder, int position) {
        AddressEntity entity = datas.get(position);
        holder.name.setText(entity.getName());
        holder.tel.setText(entity.getTel());
        holder.address.setText(entity.getArea() + " " + entity.getAddress());
        // Home "1" selects the label and shows 默认地址; any other value shows 设为默认.
        holder.isDefault.setSelected("1".equals(entity.getHome()));
        holder.isDefault.setText("1".equals(entity.getHome()) ? "默认地址" : "设为默认");
        holder.edit.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.itemClickListener(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.itemLongClickListener(holder.getAdapterPosition());
                // Returning true consumes the long press, so the row's click does not fire as
                // well.
                return true;
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.itemLongClickListener(holder.getAdapterPosition());
            }
        });
        holder.isDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.isDefaultClickLListener(holder.getAdapterPosition());
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This adapter always passes 0 as showEditOrResetTag.
                if (listener != null) listener.itemClickToEditListener(holder.getAdapterPosition(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Finds the six labels once per inflated row, so binding does not search the view tree again.
     */
    static class AddressHolder extends RecyclerView.ViewHolder {
        final TextView name, tel, address, isDefault, edit, delete;

        AddressHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            tel = (TextView) itemView.findViewById(R.id.phone);
            address = (TextView) itemView.findViewById(R.id.address);
            isDefault = (TextView) itemView.findViewById(R.id.is_default);
            edit = (TextView) itemView.findViewById(R.id.edit);
            delete = (TextView) itemView.findViewById(R.id.delete);
        }
    }
}
