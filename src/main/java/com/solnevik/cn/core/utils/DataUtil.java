/*
 * Picks the ad configuration for the current key out of the saved config text. That text is a JSON
 * object mapping keys to JSON strings, so it is parsed twice: first into a map, then the entry
 * under AdManager.mConfigKey into a ConfigBean.
 */
package com.solnevik.cn.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnevik.cn.core.AdManager;
import com.solnevik.cn.core.bean.ConfigBean;

import java.util.Map;

/**
 * 广告配置读取
 */
public class DataUtil {

    /**
     * @param configData AdManager保存的"ConfigData"：配置key到配置JSON字符串的映射
     * @return 当前配置key（AdManager.mConfigKey）下的配置，没有时为null
     */
    public static ConfigBean getParams(String configData) {
        // Either value empty means no config, so callers get null without any parsing.
        if (TextUtils.isEmpty(configData) || TextUtils.isEmpty(AdManager.mConfigKey)) {
            return null;
        }
        try {
            Map<String, String> map = new Gson().fromJson(configData,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            // An absent key, e.g. other when only ads is stored, leaves config empty and the
            // method returns null.
            String config = map == null ? null : map.get(AdManager.mConfigKey);
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            return new Gson().fromJson(config, ConfigBean.class);
        } catch (Exception e) {
            // Malformed JSON at either level is logged and treated as no config rather than
            // thrown.
            LogUtils.e("DataUtil", "广告配置解析异常:" + e);
            return null;
        }
    }
}
