/*
 * Stand-in for the ByteDance ad SDK (not served by any registry here; an ad service is not
 * rebuilt): started with an app id; ads load only after that.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class TTAdSdk {

    private static String appId;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        appId = TextUtils.isEmpty(config.getAppId()) ? null : config.getAppId();
        Log.i("TTAdSdk", "init appId=" + appId);
    }

    public static boolean isInitSuccess() {
        return appId != null;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
