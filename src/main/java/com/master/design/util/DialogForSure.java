package com.master.design.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 确认对话框: 问题文字 (setTextViewText), 取消 / 确定; 确定 调用 ok().
 * PLACEHOLDER from the mall branch: issue 3 owns DialogForSure; at the merge, keep issue 3's file.
 */
public abstract class DialogForSure {
    private final Context context;

    public DialogForSure(Context context) {
        this.context = context;
    }

    public abstract void ok();

    public abstract void setTextViewText(TextView textView);

    public void show() {
        TextView text = new TextView(context);
        text.setPadding(48, 48, 48, 24);
        setTextViewText(text);
        new AlertDialog.Builder(context).setView(text).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ok();
                    }
                }).show();
    }
}
