package com.master.design.util;

import android.content.res.TypedArray;

import com.master.design.MyApplication;

/**
 * 屏幕尺寸工具: dp 换算成像素, 标题栏高度
 */
public class AndroidUtils {

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        float density = MyApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) Math.ceil(density * value);
    }

    public static int getCurrentActionBarHeight() {
        TypedArray array = MyApplication.getContext().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = array.getDimensionPixelSize(0, dp(48));
        array.recycle();
        return height;
    }
}
