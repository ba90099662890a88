/*
 * A TextView styled as a small section header, with dark grey 0xff333333 text, 16dp side padding
 * and 10dp top and bottom padding.
 */
package com.master.design.cell;

import android.content.Context;
import android.widget.TextView;

import com.master.design.util.AndroidUtils;

/**
 * 小标题行
 */
public class H3HeaderCell extends TextView {

    public H3HeaderCell(Context context) {
        super(context);
        setTextColor(0xff333333);
        setPadding(AndroidUtils.dp(16), AndroidUtils.dp(10), AndroidUtils.dp(16), AndroidUtils.dp(10));
    }
}
