/*
 * Writes every message at error level under one fixed tag; the class cannot be instantiated.
 */
package com.master.design.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final String TAG = "design";

    private LogUtils() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
