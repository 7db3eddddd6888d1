/*
 * Wraps Android logging so that nothing is written until setLogEnable(true) is called; the
 * one-argument methods use the fixed SolnevikCore tag, and String.valueOf turns a null message
 * into the text null.
 */
package com.solnevik.cn.core.utils;

import android.util.Log;

/**
 * 日志工具，只在打开时输出
 */
public class LogUtils {

    private static final String TAG = "SolnevikCore";
    /**
     * Off by default and static, so one switch covers every caller in the process.
     */
    private static boolean isLogEnable = false;

    public static void setLogEnable(boolean enable) {
        isLogEnable = enable;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLogEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
