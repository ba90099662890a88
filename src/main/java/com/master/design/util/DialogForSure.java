/*
 * Base for two-button confirm dialogs. onCreate inflates the shared layout and lets the subclass
 * fill the message view. Cancel only closes the dialog; confirm closes it and then calls ok().
 */
package com.master.design.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.design.R;

/**
 * 确认对话框: 子类给出提示文字和确定后的操作
 */
public abstract class DialogForSure extends Dialog {

    public DialogForSure(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_sure);
        // Runs after setContentView, so the message view exists when the subclass sets its text.
        setTextViewText((TextView) findViewById(R.id.dialog_text));
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then runs ok(), so ok() runs with this dialog already
                // closed.
                dismiss();
                ok();
            }
        });
    }

    public abstract void ok();

    public abstract void setTextViewText(TextView textView);
}
