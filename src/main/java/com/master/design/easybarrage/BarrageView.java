/*
 * A RelativeLayout overlay where each addBarrage call creates a TextView, drops it on a random row
 * and animates it across horizontally, and the text removes itself once its animation ends. Rows
 * are fixed 30dp bands, so how many exist depends on this view's height at the moment of the call.
 * destroy stops every running animation and clears all children at once.
 */
package com.master.design.easybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.util.DisplayUtil;

import java.util.Random;

/**
 * 弹幕层: 每条弹幕在随机的一行从右边飘到左边, 飘出后移除
 */
public class BarrageView extends RelativeLayout {

    /**
     * Row height in dp; it is converted to pixels on each call so screen density is respected.
     */
    private static final int LINE_HEIGHT_DP = 30;

    private final Random random = new Random();

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBarrage(Barrage barrage) {
        final TextView textView = new TextView(getContext());
        textView.setText(barrage.getContent());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(getResources().getColor(barrage.getColor()));
        textView.setSingleLine(true);
        if (barrage.isShowBorder()) {
            textView.setBackgroundResource(R.drawable.barrage_border);
        }
        // Rows that fit: e.g. 400px tall at density 3 gives 90px rows and 4 rows, with tops at 0,
        // 90, 180 or 270. Before layout the height is 0, so max keeps one row and the text sits at
        // the top.
        int lineHeight = DisplayUtil.dip2px(getContext(), LINE_HEIGHT_DP);
        int lines = Math.max(1, getHeight() / lineHeight);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = random.nextInt(lines) * lineHeight;
        addView(textView, params);

        // Before the first layout getWidth is 0, so the screen width is used as the start position
        // instead.
        int width = getWidth() > 0 ? getWidth() : BarrageTools.getScreenWidth(getContext());
        // Measured now, before layout, so its width is known and can be negated as the end
        // position of the animation.
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        Animation animation = AnimationHelper.createTranslateAnim(getContext(), width, -textView.getMeasuredWidth());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inline so the child is not taken out of the
                // layout while the animation callback is still running.
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(textView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(animation);
    }

    /**
     * 清掉所有弹幕
     */
    public void destroy() {
        // Each animation is cleared before removal so no child keeps animating after it leaves the
        // layout.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.clearAnimation();
        }
        removeAllViews();
    }
}
