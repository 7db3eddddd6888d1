/*
 * Initializes the ad SDK with an app ID and creates ad loaders bound to whatever activity
 * AdManager.mActivity holds at the moment createAdNative is called.
 */
package com.solnevik.cn.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲SDK的初始化与广告加载对象
 */
public class TTAdManagerHolder {

    public static void init(Context context, String appId) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build());
    }

    public static TTAdNative createAdNative() {
        return TTAdSdk.getAdManager().createAdNative(AdManager.mActivity);
    }
}
