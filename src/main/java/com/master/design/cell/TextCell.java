/*
 * A one-row cell: a FrameLayout with two TextViews, a label pinned to the start edge and a value
 * pinned to the end, both centred vertically. setTextAndValue fills both texts and picks the
 * divider, and the other setters restyle one side only.
 */
package com.master.design.cell;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.master.design.util.AndroidUtils;

/**
 * 一行: 左边文字, 右边的值; divider 为 true 时底部有分割线
 */
public class TextCell extends FrameLayout {

    private final TextView text;
    private final TextView value;

    public TextCell(Context context) {
        super(context);
        setPadding(AndroidUtils.dp(16), AndroidUtils.dp(12), AndroidUtils.dp(16), AndroidUtils.dp(12));
        text = new TextView(context);
        text.setTextColor(0xff333333);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        value = new TextView(context);
        value.setTextColor(0xff666666);
        addView(value, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTextAndValue(String text, String value, boolean divider) {
        this.text.setText(text);
        this.value.setText(value);
        setBackgroundColor(0xffffffff);
        // The divider is the view's foreground, not a child, so passing false clears it by setting
        // null. Each call also resets the background to opaque white.
        setForeground(divider ? getResources().getDrawable(com.master.design.R.drawable.shape_divider_bottom) : null);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        value.setTextColor(color);
    }

    public void setTextSize(float size) {
        text.setTextSize(size);
    }

    public void setValueSize(float size) {
        value.setTextSize(size);
    }
}
