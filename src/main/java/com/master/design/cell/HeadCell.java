/*
 * Builds a top title bar entirely in code, placing the views with RelativeLayout rules. It has a
 * back icon on the left, a title centred in the bar, and on the right a FrameLayout that stacks an
 * action icon, a text label and a small count badge. The back icon, action icon and badge start
 * GONE. The public setters switch their visibility and set their content after construction. Child
 * clipping is turned off on both the inner frame and the bar itself, so the badge may draw outside
 * its container.
 */
package com.master.design.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.util.AndroidUtils;
import com.master.design.util.DisplayUtil;

/**
 * Describe: 顶部标题栏
 */
public class HeadCell extends RelativeLayout {

    private ImageView back, other;
    private TextView title;
    private TextView count;
    private TextView otherText;

    public HeadCell(Context context) {
        super(context);
        initView(context);
    }

    public HeadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The bar background comes from the app_theme colour resource.
        setBackgroundColor(getResources().getColor(R.color.app_theme));
        back = new ImageView(context);
        back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 48dp square, converted to pixels for the current screen density.
        back.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(context, 48), DisplayUtil.dip2px(context, 48)));
        back.setImageResource(R.mipmap.ic_launcher);

        // These params replace the ones set on back above.
        LayoutParams layoutParams = new LayoutParams(DisplayUtil.dip2px(context, 48), DisplayUtil.dip2px
                (context, 48));
        layoutParams.addRule(CENTER_VERTICAL, TRUE);
        layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        // Hidden until setBackBtn is called with isShow true.
        back.setVisibility(GONE);
        back.setTag("back");
        addView(back, layoutParams);


        // The title is inflated from a layout resource, so its text style comes from that layout
        // and not from code here.
        title = (TextView) View.inflate(context, R.layout.textview, null);
        title.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // Centred in the whole bar, so the title stays in the middle whether or not the side icons
        // are shown.
        layoutParams2.addRule(CENTER_IN_PARENT, TRUE);

        addView(title, layoutParams2);

        FrameLayout frameLayout = new FrameLayout(context);
        // Turned off so the badge in the top-right corner can draw past the frame's edges.
        frameLayout.setClipChildren(false);
        other = new ImageView(context);
        other.setTag("share");
        other.setLayoutParams(new LayoutParams(AndroidUtils.dp(22), AndroidUtils.dp(22)));
        other.setImageResource(R.mipmap.ic_launcher);
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // A 16dp right margin keeps the frame away from the bar's right edge. The frame is also
        // vertically centred and aligned to the parent's right.
        layoutParams1.setMargins(0, 0, DisplayUtil.dip2px(context, 16), 0);
        layoutParams1.addRule(CENTER_VERTICAL, TRUE);
        layoutParams1.addRule(ALIGN_PARENT_RIGHT, TRUE);
        // Hidden until a setOtherBtn overload is called with isShow true.
        other.setVisibility(GONE);
        frameLayout.addView(other);

        otherText = new TextView(context);
        otherText.setTextSize(DisplayUtil.sp2px(context, 5));
        otherText.setTextColor(Color.WHITE);
        otherText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        otherText.setTag("other");
        frameLayout.addView(otherText, layoutParams5);
        //未读消息节点图标
        count = new TextView(context);
        count.setTextSize(DisplayUtil.sp2px(context, 3));
        count.setTextColor(Color.WHITE);
        // Padding is in raw pixels, not dp.
        count.setPadding(4, 2, 4, 2);
        count.setGravity(Gravity.CENTER);
        count.setBackground(context.getResources().getDrawable(R.drawable.shape_shop));
        count.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(context, context.getResources().getDimension
                (R.dimen.height_15)),
                DisplayUtil.dip2px(context, context.getResources().getDimension(R.dimen.height_15))));
        // This 34 by 34 pixel size with top-right gravity is what the frame uses to lay the badge
        // over the corner of the action icon.
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(34, 34);
        layoutParams4.gravity = Gravity.RIGHT | Gravity.TOP;
        frameLayout.addView(count, layoutParams4);
        frameLayout.setTag("count");
        count.setVisibility(GONE);
        frameLayout.setTag("layout");
        // Lets the bar's children, including the frame and its badge, draw outside their bounds.
        setClipChildren(false);
        addView(frameLayout, layoutParams1);
    }

    /**
     * The image is set even when isShow is false, so it is ready when the icon is shown later.
     */
    public void setBackBtn(int res, boolean isShow) {
        back.setVisibility(isShow ? VISIBLE : GONE);
        back.setImageResource(res);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * isShow controls the icon and canShow controls the text label separately. countStr goes into
     * the text label, not the count badge.
     */
    public void setOtherBtn(int res, boolean isShow, String countStr, boolean canShow) {
        other.setVisibility(isShow ? VISIBLE : GONE);
        other.setImageResource(res);
        otherText.setVisibility(canShow ? VISIBLE : GONE);
        otherText.setText(countStr);
    }

    /**
     * Same as the resource overload, but takes the icon as a Bitmap.
     */
    public void setOtherBtn(Bitmap bitmap, boolean isShow, String countStr, boolean canShow) {
        other.setVisibility(isShow ? VISIBLE : GONE);
        other.setImageBitmap(bitmap);
        otherText.setVisibility(canShow ? VISIBLE : GONE);
        otherText.setText(countStr);
    }

    /**
     * Changes only the badge's visibility; the number comes from setCount.
     */
    public void setCountView(boolean show) {
        if (show)
            count.setVisibility(VISIBLE);
        else
            count.setVisibility(GONE);
    }

    /**
     * Numbers below 100 are shown as they are and anything from 100 up is capped. For example, 42
     * shows "42" and 150 shows "99+". Negative values fall into the first branch, so -3 shows
     * "-3".
     */
    public void setCount(int num) {
        if (num < 100) {
            count.setText("" + num);
        } else {
            count.setText("99+");
        }
    }
}
