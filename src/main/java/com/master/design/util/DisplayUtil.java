/*
 * Converts dp and sp values to pixels using the display metrics of the given context, and also
 * exposes those metrics.
 */
package com.master.design.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncation rounds positive input to the nearest pixel: 10dp at density
        // 1.5 is 15.0 + 0.5 = 15.5, which gives 15.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static DisplayMetrics getDM(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
