package com.master.design.components;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.master.design.GlideApp;
import com.master.design.R;

/**
 * 网络图片: setImagePath 用 Glide 加载 (可给出解码尺寸), setRound 设圆角 (dp)
 */
public class CloudImageView extends ImageView {

    public CloudImageView(Context context) {
        super(context);
    }

    public CloudImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagePath(String path) {
        GlideApp.with(this).load(path).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).into(this);
    }

    public void setImagePath(String path, int width, int height) {
        GlideApp.with(this).load(path).override(width, height).placeholder(R.mipmap.image_pre)
                .error(R.mipmap.image_pre).into(this);
    }

    public void setRound(final float radius) {
        final float px = radius * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), px);
            }
        });
        setClipToOutline(true);
    }
}
