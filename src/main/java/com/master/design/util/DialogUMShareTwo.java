/*
 * Share sheet with two share targets and a cancel button. Each button first dismisses the dialog.
 * The two share buttons then call the matching abstract method, so a subclass decides how each
 * share is carried out. Cancel only dismisses.
 */
package com.master.design.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.master.design.R;

/**
 * 分享面板: 微信好友 / 朋友圈
 */
public abstract class DialogUMShareTwo extends Dialog {

    public DialogUMShareTwo(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_two);
        findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The share_wechat button maps to shareWeichat.
                shareWeichat();
            }
        });
        findViewById(R.id.share_wechat_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The share_wechat_circle button maps to shareWechatFriend. The ids and method
                // names do not line up word for word, so keep this pairing when renaming.
                shareWechatFriend();
            }
        });
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** 微信好友 */
    public abstract void shareWeichat();

    /** 微信朋友圈 */
    public abstract void shareWechatFriend();
}
