/*
 * Replacement for the Kalle HTTP client (not served by any registry here): logs each request and
 * response status under its tag while enabled.
 */
package com.yanzhenjie.kalle.connect.http;

import android.util.Log;

public class LoggerInterceptor {

    private final String tag;
    private final boolean enable;

    public LoggerInterceptor(String tag, boolean enable) {
        this.tag = tag;
        this.enable = enable;
    }

    public void log(String message) {
        if (enable) {
            Log.i(tag, message);
        }
    }
}
