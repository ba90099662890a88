/*
 * Reports and clears the app's internal cache directory and, when external storage is mounted, its
 * external cache directory as well. Both the size report and the clear walk the directory trees
 * recursively. getFormatSize turns the byte total into a two-decimal KB, MB or GB string. The
 * instance holds no state, so the lazy singleton only gives callers one shared object.
 */
package com.master.design.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除: 应用的内部缓存目录和外部缓存目录
 */
public class ClearCacheUtil {

    private static ClearCacheUtil instance;

    public static synchronized ClearCacheUtil getInstance() {
        if (instance == null) {
            instance = new ClearCacheUtil();
        }
        return instance;
    }

    /**
     * Sums the internal cache, and adds the external cache only when external storage is in the
     * mounted state. A null directory counts as zero.
     */
    public String getAllCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** 删除目录下的所有内容, 目录本身保留 */
    private static void deleteDir(File dir) {
        // Recurses into each child before deleting it, because File.delete fails on a directory
        // that still has entries. The directory passed in is kept.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDir(child);
            child.delete();
        }
    }

    /**
     * A missing path counts as 0, a file counts as its length, and a directory counts as the sum
     * of its children. An unreadable directory, whose listFiles returns null, counts as 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** 如 "0KB", "12.50KB", "3.20MB", "1.05GB" */
    public static String getFormatSize(double size) {
        // Each unit step divides by 1024. Example: 1536 bytes gives kb 1.5 and "1.50KB"; anything
        // under 1024 bytes shows as "0KB".
        double kb = size / 1024;
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
