/*
 * Static helper that reads the screen width in pixels from the display metrics; BarrageView falls
 * back to it when it has not been laid out yet.
 */
package com.master.design.easybarrage;

import android.content.Context;

public class BarrageTools {

    private BarrageTools() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
