package com.master.design.util;

import com.master.design.MyApplication;

public class AndroidUtils {

    /** dp 转像素 */
    public static int dp(float value) {
        return DisplayUtil.dip2px(MyApplication.getContext(), value);
    }
}
