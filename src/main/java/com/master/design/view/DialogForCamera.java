/*
 * Abstract dialog that shows the dialog_for_camera layout with camera, album and cancel buttons. A
 * subclass supplies what happens for the first two through toCamera and toAlbum.
 */
package com.master.design.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.master.design.R;

/**
 * 选择图片来源: 拍照或相册
 */
public abstract class DialogForCamera extends Dialog implements View.OnClickListener {

    public DialogForCamera(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_camera);
        // The lookups work only after setContentView, which is why they come after it in onCreate.
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog first. Cancel does nothing else, and the other two run
        // their action after dismissal.
        dismiss();
        if (v.getId() == R.id.tv_camera) {
            toCamera();
        } else if (v.getId() == R.id.tv_album) {
            toAlbum();
        }
    }

    public abstract void toCamera();

    public abstract void toAlbum();
}
