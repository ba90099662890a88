/*
 * Density and action-bar helpers that read resources from the application context, so they work
 * without an Activity.
 */
package com.master.design.util;

import android.content.res.TypedArray;

import com.master.design.MyApplication;

public class AndroidUtils {

    /** dp 转像素 */
    public static int dp(float value) {
        return DisplayUtil.dip2px(MyApplication.getContext(), value);
    }

    /** 标题栏高度 (主题的 actionBarSize, 没有时 48dp) */
    public static int getCurrentActionBarHeight() {
        TypedArray array = MyApplication.getContext().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = array.getDimensionPixelSize(0, dp(48));
        // Recycling hands the TypedArray back, so the height has to be read before this call.
        array.recycle();
        return height;
    }
}
