/*
 * Static helpers for percentage strings, for turning timestamp strings counted in seconds into
 * Chinese-locale date text, and for showing or hiding the soft keyboard. Each date helper parses
 * the string as seconds and multiplies by 1000 for java.util.Date. If parsing fails, it returns
 * the input unchanged instead of throwing.
 */
package com.master.design.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * num 占 total 的百分比, 取整, 如 1/3 -> "33"; total 为 0 时 "0"
     */
    public static String getPercent(int num, int total) {
        if (total == 0) {
            return "0";
        }
        // The float division avoids integer truncation and overflow of num * 100. For example, 2/3
        // gives 66.67, which rounds to 67.
        return String.valueOf(Math.round(num * 100f / total));
    }

    /**
     * 秒数时间戳 -> "2020-03-01"; 不是数字时原样返回
     */
    public static String formatDate(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    /**
     * 秒数时间戳 -> "2020年03月01日"
     */
    public static String formatDisplayTimeYear(String seconds) {
        return format(seconds, "yyyy年MM月dd日");
    }

    /**
     * 评论时间: 一分钟内 "刚刚", 一小时内 "N分钟前", 今天 "今天 HH:mm", 更早 "yyyy-MM-dd HH:mm"
     */
    public static String formatDisplayTime(String seconds) {
        long time;
        try {
            // A null input makes trim throw NullPointerException, which is caught below like a bad
            // number, so null is returned.
            time = Long.parseLong(seconds.trim()) * 1000;
        } catch (RuntimeException e) {
            return seconds;
        }
        // A future timestamp makes ago negative, which skips both relative branches and falls
        // through to the day comparison.
        long ago = System.currentTimeMillis() - time;
        if (ago >= 0 && ago < 60 * 1000) {
            return "刚刚";
        }
        if (ago >= 0 && ago < 60 * 60 * 1000) {
            // Integer division truncates: 119 seconds ago gives "1分钟前".
            return ago / (60 * 1000) + "分钟前";
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
        // Compares calendar dates in the default time zone, so a time from yesterday 23:50 shows
        // the full date even if it was only minutes ago, as long as it was over an hour ago.
        if (day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()))) {
            return "今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 秒数时间戳 -> "2020-03-01 14:05"
     */
    public static String formatDisplayTimeHH(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * Shared by the three fixed-pattern formatters. A new SimpleDateFormat is built on every call,
     * so no formatter state is shared between threads.
     */
    private static String format(String seconds, String pattern) {
        try {
            // A null or non-numeric input throws NumberFormatException or NullPointerException,
            // both RuntimeExceptions handled below.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000));
        } catch (RuntimeException e) {
            return seconds;
        }
    }

    /**
     * 收起 view 所在窗口的输入法
     */
    public static void hideInputMethod(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Uses the view's window token, so the keyboard that closes is the one attached to the
            // view's window.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 为 view 弹出输入法
     */
    public static void showInputMethod(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, 0);
        }
    }
}
