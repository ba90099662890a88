package com.master.design.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.design.R;

/**
 * 退出登录确认: 确定后调用 yes()
 */
public abstract class DialogExitLogin extends Dialog {

    public DialogExitLogin(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_sure);
        ((TextView) findViewById(R.id.dialog_text)).setText(R.string.exit_login_sure);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                yes();
            }
        });
    }

    public abstract void yes();
}
