/*
 * An ImageView that loads an image from a path through Glide and can clip itself to a rounded
 * rectangle. The two setImagePath overloads differ only in whether Glide is told to decode at a
 * fixed width and height. setRound works on its own by installing an outline.
 */
package com.master.design.components;

import android.content.Context;
import android.graphics.Outline;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.bumptech.glide.Glide;

/**
 * 加载网络图片的 ImageView; setImagePath 可给出解码尺寸, setRound 设圆角 (dp)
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

    public void setImagePath(String path, int width, int height) {
        Glide.with(getContext()).load(path).override(width, height).into(this);
    }

    public void setRound(final float radius) {
        // The radius comes in dp and is scaled by screen density, e.g. 8dp at density 3.0 gives
        // 24px. The bounds are read from the view each time the outline is computed.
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
