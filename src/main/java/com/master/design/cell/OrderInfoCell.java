/*
 * A white vertical block of three grey TextViews built in the constructor; setValue fills them top
 * to bottom.
 */
package com.master.design.cell;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.design.util.AndroidUtils;

/**
 * 订单信息: 三行文字 (订单号, 支付方式, 创建时间)
 */
public class OrderInfoCell extends LinearLayout {

    private final TextView[] lines = new TextView[3];

    public OrderInfoCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        setPadding(AndroidUtils.dp(16), AndroidUtils.dp(8), AndroidUtils.dp(16), AndroidUtils.dp(8));
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new TextView(context);
            lines[i].setTextColor(0xff666666);
            addView(lines[i]);
        }
    }

    public void setValue(String first, String second, String third) {
        lines[0].setText(first);
        lines[1].setText(second);
        lines[2].setText(third);
    }
}
