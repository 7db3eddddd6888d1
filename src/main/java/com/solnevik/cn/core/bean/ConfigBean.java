/*
 * Holds one ad configuration as Gson fills it from JSON: the ad SDK app ID plus slot ID lists for
 * banner, page (the interstitial slot in the tests) and video; a key missing from the JSON leaves
 * that list null.
 */
package com.solnevik.cn.core.bean;

import java.util.List;

/**
 * 广告配置：穿山甲APP ID与各类广告位ID
 */
public class ConfigBean {

    private String TTappid;
    private List<String> banner;
    private List<String> page;
    private List<String> video;

    public String getTTappid() {
        return TTappid;
    }

    public List<String> getBanner() {
        return banner;
    }

    public List<String> getPage() {
        return page;
    }

    public List<String> getVideo() {
        return video;
    }
}
