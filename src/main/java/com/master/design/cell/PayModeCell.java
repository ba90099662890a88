/*
 * Payment-option row inflated from cell_pay_mode into this FrameLayout. The constructor finds its
 * five views once, and setValue refills all of them on each call.
 */
package com.master.design.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.design.R;

/**
 * 支付方式一行: 图标, 名称, 说明, 右边的选中标记
 */
public class PayModeCell extends FrameLayout {

    private final ImageView icon;
    private final TextView name;
    private final TextView desc;
    private final ImageView check;
    private final android.view.View divider;

    public PayModeCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cell_pay_mode, this);
        icon = (ImageView) findViewById(R.id.pay_icon);
        name = (TextView) findViewById(R.id.pay_name);
        desc = (TextView) findViewById(R.id.pay_desc);
        check = (ImageView) findViewById(R.id.pay_check);
        divider = findViewById(R.id.line);
    }

    /**
     * Every argument is applied on each call, so a reused row carries nothing over from a previous
     * option.
     */
    public void setValue(int iconResId, String name, String desc, boolean checked, boolean divider) {
        icon.setImageResource(iconResId);
        this.name.setText(name);
        this.desc.setText(desc);
        // The image and the selected state change together, so a selector drawable and any
        // isSelected reader agree.
        check.setImageResource(checked ? R.mipmap.select : R.mipmap.unselect);
        check.setSelected(checked);
        // False hides the divider with GONE, so the row reserves no space for it, for example on
        // the last option of a list.
        this.divider.setVisibility(divider ? VISIBLE : GONE);
    }
}
