package com.master.design.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.design.R;

/**
 * 只有一个"确定"按钮的提示框: 子类给出提示文字和确定后的操作
 */
public abstract class DialogForSureOneButton extends Dialog {

    public DialogForSureOneButton(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_sure);
        setTextViewText((TextView) findViewById(R.id.dialog_text));
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });
    }

    public abstract void setTextViewText(TextView textView);

    public abstract void ok();
}
