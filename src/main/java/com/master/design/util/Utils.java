package com.master.design.util;

public class Utils {

    /**
     * num 占 total 的百分比, 取整, 如 1/3 -> "33"; total 为 0 时 "0"
     */
    public static String getPercent(int num, int total) {
        if (total == 0) {
            return "0";
        }
        return String.valueOf(Math.round(num * 100f / total));
    }
}
