/*
 * Shared constants: the SPUtils keys ConfigData and LastVersion that AdManager reads and writes,
 * and UNITY_OBJECT, the Unity object that LoginManager sends login results to.
 */
package com.solnevik.cn.core;

/**
 * 常量
 */
public class Constants {

    public static final String SDK_VERSION = "1.1.5";

    public static final String UNITY_OBJECT = "PottingMobile";

    public static final String GET_URL = "http://config.example/api/remoteconfig/sync?";
    public static final String APP_ID_CONFIG = "appId";

    public static final int random = 30;

    public static final String TestByteDanceAppId = "YOUR_BYTEDANCE_APP_ID";
    public static final String TestByteDanceBannerId = "YOUR_BYTEDANCE_BANNER_ID";
    public static final String TestByteDanceInterstitial = "YOUR_BYTEDANCE_INTERSTITIAL_ID";
    public static final String TestByteDanceRewardVideoId = "YOUR_BYTEDANCE_REWARD_VIDEO_ID";

    public static final String TestTencentAppId = "YOUR_TENCENT_APP_ID";
    public static final String TestTencentBannerId = "YOUR_TENCENT_BANNER_ID";
    public static final String TestTencentRewardVideoId = "YOUR_TENCENT_REWARD_VIDEO_ID";
    public static final String TestTencentInterstitial = "YOUR_TENCENT_INTERSTITIAL_ID";

    public static final String Signature = "Signature";
    /**
     * Key for the last config map saved from the server, or for the wrapped default configuration.
     */
    public static final String ConfigData = "ConfigData";
    /**
     * Key for the Lastver value saved after a successful sync.
     */
    public static final String LastVersion = "LastVersion";


    /**
     * 上一次的事件ID
     */
    public static final String previous_eventid = "previous_eventid";


}
