/*
 * Reuses the two-button confirm dialog but hides its cancel button, leaving confirm as the only
 * action. Subclasses still supply the text and ok().
 */
package com.master.design.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.master.design.R;

/**
 * 只有一个"确定"按钮的提示框: 子类给出提示文字和确定后的操作
 */
public abstract class DialogForSureOneButton extends DialogForSure {

    public DialogForSureOneButton(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it inflates the layout that holds the cancel
        // button. GONE also frees the button's space.
        super.onCreate(savedInstanceState);
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
    }
}
