/*
 * Stores strings and ints in one private preferences file named solnevik_core, reached without a
 * Context by asking ActivityThread for the current Application through reflection. Every
 * getInstance call repeats that lookup and wraps the preferences in a new object. Writes use
 * apply, so a following read in the same process sees the value at once while the disk write
 * happens later.
 */
package com.solnevik.cn.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具，所有数据保存在同一个文件中
 */
public class SPUtils {

    private static final String SP_NAME = "solnevik_core";
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * 不需要传入Context，使用当前进程的Application
     */
    public static SPUtils getInstance() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return new SPUtils(application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
        } catch (Exception e) {
            // Any reflection failure, or a null Application that then throws on
            // getSharedPreferences, becomes this IllegalStateException.
            throw new IllegalStateException("无法获取Application", e);
        }
    }

    public String getString(String key) {
        // A missing key reads as an empty string, which the tests rely on when they wait for
        // ConfigData to become non-empty.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
