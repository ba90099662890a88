/*
 * A plain coloured strip used as a spacer or divider between other views. It holds a single child
 * View that fills the width and has a fixed background colour. setHeight sets that child's height.
 */
package com.master.design.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Describe：通常做分割线
 */
public class ShadowCell extends FrameLayout {

    private View emptyView;

    public ShadowCell(Context context) {
        super(context);
        initView(context);
    }

    public ShadowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShadowCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        emptyView = new View(context);
        emptyView.setBackgroundColor(0xfff7f7f7);
        // Full width; the height is taken from the layout params until setHeight replaces them.
        addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.WRAP_CONTENT));
    }

    /**
     * height is in pixels. The new params keep the width matched to this frame.
     */
    public void setHeight(int height){
        emptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, height));
    }
}
