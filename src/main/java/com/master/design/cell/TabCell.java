/*
 * One bottom-navigation button that stacks three views in a FrameLayout: an icon at the top
 * centre, a title at the bottom and a small unread dot in the top-right corner. setValue sets the
 * icon and text. hasMessage shows or hides the dot. select switches the icon's selected state and
 * the title colour, and HomeTabCell calls it to highlight one tab at a time.
 */
package com.master.design.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.util.DisplayUtil;

/**
 * Describe：底部导航按钮
 */
public class TabCell extends FrameLayout {

    private ImageView icon;
    private TextView title;
    private View unReadView;

    public TabCell(Context context) {
        super(context);
        initView(context);
    }

    public TabCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        unReadView = new View(context);
        // The dot is drawn with the shape_oval drawable.
        unReadView.setBackground(context.getResources().getDrawable(R.drawable.shape_oval));
        unReadView.setLayoutParams(new ViewGroup.LayoutParams((int) context.getResources().getDimension(R.dimen
                .default_sapce_6)
                , (int) context.getResources().getDimension(R.dimen.default_sapce_6)));
        icon = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 22), DisplayUtil
                .dip2px(context, 22));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(params);
        // 22dp square with only horizontal gravity, so the icon sits at the top, centred across
        // the width.
        addView(icon, new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 22), DisplayUtil
                .dip2px(context, 22), Gravity.CENTER_HORIZONTAL));

        title = new TextView(context);
        // 11sp, because setTextSize uses sp by default.
        title.setTextSize(11);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        title.setGravity(Gravity.CENTER);
        // This is the starting colour only; select replaces it with white or the issue_color
        // resource.
        title.setTextColor(0xffc8c8c8);
        title.setLayoutParams(params1);
        // Full width with centred text, anchored to the bottom of the cell under the icon.
        addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) context.getResources().getDimension(R
                .dimen.default_sapce_8), (int) context.getResources().getDimension(R.dimen.default_sapce_8), Gravity
                .TOP | Gravity
                .RIGHT);
        // The top and right margins move the dot in from the top-right corner so it sits near the
        // icon.
        params2.setMargins(0, (int) context.getResources().getDimension(R.dimen.default_sapce_6), (int) context
                .getResources().getDimension(R.dimen
                .default_sapce_15), 0);
        // Starts hidden; hasMessage switches it between VISIBLE and INVISIBLE, not GONE.
        unReadView.setVisibility(INVISIBLE);
        addView(unReadView, params2);
        // Padding is in raw pixels, not dp.
        setPadding(12, 6, 10, 10);
    }

    public void setValue(int res, String text) {
        // If res is a state-list drawable, the setSelected call in select will switch its image.
        icon.setImageDrawable(getResources().getDrawable(res));
        title.setText(text);
    }

    public void hasMessage(boolean flag) {
        if (flag) {
            unReadView.setVisibility(VISIBLE);
        } else {
            unReadView.setVisibility(INVISIBLE);
        }
    }

    /**
     * true sets the icon's selected state and uses the issue_color resource for the title; false
     * clears the selected state and sets the title to white.
     */
    public void select(boolean flag) {
        if (flag) {
            icon.setSelected(true);
            title.setTextColor(getResources().getColor(R.color.issue_color));
        } else {
            icon.setSelected(false);
            title.setTextColor(0xffffffff);
        }
    }
}
