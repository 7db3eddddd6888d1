/*
 * Builds the absolute path of the http_cache folder inside the app's cache directory; get returns
 * a new instance on every call, computing the path again.
 */
package com.solnevik.cn.core.config;

import android.content.Context;

import java.io.File;

/**
 * 应用目录配置
 */
public class AppConfig {

    /**
     * 网络请求缓存目录
     */
    public final String PATH_APP_CACHE;

    private AppConfig(Context context) {
        PATH_APP_CACHE = new File(context.getCacheDir(), "http_cache").getAbsolutePath();
    }

    public static AppConfig get(Context context) {
        return new AppConfig(context);
    }
}
