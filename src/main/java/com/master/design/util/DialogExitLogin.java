/*
 * A confirm dialog whose text is the exit-login string resource. After the base class dismisses
 * the dialog, its confirm button runs the subclass's yes().
 */
package com.master.design.util;

import android.content.Context;
import android.widget.TextView;

import com.master.design.R;

/**
 * 退出登录确认: 确定后调用 yes()
 */
public abstract class DialogExitLogin extends DialogForSure {

    public DialogExitLogin(Context context) {
        super(context);
    }

    @Override
    public void setTextViewText(TextView textView) {
        textView.setText(R.string.exit_login_sure);
    }

    @Override
    public void ok() {
        yes();
    }

    public abstract void yes();
}
