package com.master.design.components;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * 加载网络图片的 ImageView
 */
public class CloudImageView extends AppCompatImageView {

    public CloudImageView(Context context) {
        super(context);
    }

    public CloudImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagePath(String path) {
        Glide.with(getContext()).load(path).into(this);
    }
}
