/*
 * Syncs an ad configuration from a remote server and initialises the ad SDK from it, falling back
 * to the caller's default configuration when the sync fails or is slow. initAdSdk checks its
 * inputs, builds an MD5-signed request and posts it, then hands the body to dealData. dealData
 * decrypts it, stores the config map and its version in SPUtils, picks the entry for mConfigKey
 * and starts TTAdManagerHolder with that entry's TT app id. A 3-second timer and the isOverTime
 * flag send dealData down the default path if no response has been handled yet; mDefaultData holds
 * that default.
 */
package com.solnevik.cn.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.solnevik.cn.core.bean.ConfigBean;
import com.solnevik.cn.core.config.UrlConfig;
import com.solnevik.cn.core.utils.LogUtils;
import com.solnevik.cn.core.utils.MD5Util;
import com.solnevik.cn.core.utils.PackageUtils;
import com.solnevik.cn.core.utils.SPUtils;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdManager {

    private static final String TAG = "SampleAdManager";
    public static Activity mActivity;
    public static boolean isDebug = false;
    /**
     * Set true just before the request and cleared after the response is handled; the 3-second
     * timer only falls back while it is still true.
     */
    private static boolean isOverTime = false;
    public static String mConfigKey;
    /**
     * 默认配置字符串
     */
    private static String mDefaultData;

    /**
     * 是否输出log
     *
     * @param isDebug
     */
    public static void setIsDebug(boolean isDebug) {
        AdManager.isDebug = isDebug;
        LogUtils.setLogEnable(isDebug);
    }

    /**
     * 初始化广告SDK，向后台同步配置
     */
    public static void initAdSdk(final Activity context, String gameId, String gameSecret, final String configKey,
                                 String defaultData, final boolean isDebug) {
        mActivity = context;


        // An empty configKey is only logged and replaced by "defaultConfigKey", so initialisation
        // continues.
        if (TextUtils.isEmpty(configKey)) {
            LogUtils.e("configKey 不能为空");
            mConfigKey = "defaultConfigKey";
        } else {
            mConfigKey = configKey;
        }

        // This check runs after mActivity and mConfigKey are set, so those fields keep the new
        // values even when it throws.
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameSecret) || TextUtils.isEmpty(defaultData)) {
            throw new NullPointerException();
        }
        ApiManager.init(context, gameId, gameSecret, isDebug);

        try {
            mDefaultData = defaultData;

            // Seconds since the epoch; nonce is the same seconds value as a string, so the two
            // normally match.
            int timestamp = (int) (System.currentTimeMillis() / 1000);
            String nonce = String.valueOf((int) (System.currentTimeMillis() / 1000));
            List<String> list = new ArrayList<String>();


            list.add(String.valueOf(PackageUtils.getVersionCode(context)));
            list.add(String.valueOf(SPUtils.getInstance().getInt(Constants.LastVersion, 0)));
            list.add(nonce);
            list.add(String.valueOf(timestamp));
            list.add(gameId);
            list.add(gameSecret);
            // The values are sorted as strings, not numbers, before they are joined with '&' and
            // hashed; for example appVer 12 and lastVer 0 sort to "0", "12", and a 9 would sort
            // after "12".
            Collections.sort(list);
            String s = MD5Util.listToString(list, '&');
            String sign = MD5Util.MD5(s);

            JSONObject object = new JSONObject();
            object.put("appVer", String.valueOf(PackageUtils.getVersionCode(context)));
            // The stored LastVersion is the Lastver from the previous successful sync, or 0 on
            // first run.
            object.put("lastVer", SPUtils.getInstance().getInt(Constants.LastVersion, 0));
            object.put("nonce", nonce);
            object.put("timestamp", timestamp);
            object.put("gameid", gameId);

            object.put("sign", sign);
            isOverTime = true;
            // The no-argument Handler binds to the calling thread's Looper, so initAdSdk must be
            // called on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isOverTime) {
                        dealData(context, "", "", mConfigKey);
                    }
                }
            }, 3000);

            String string = object.toJSONString();
            Charset charset = Charset.forName("utf-8");
            com.yanzhenjie.kalle.RequestBody body = new JsonBody(string, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.ConfigSync)
                    .body(body)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                String succeed = response.succeed();
                                // gameSecret goes to dealData because its first 8 characters are
                                // the decryption key.
                                dealData(context, succeed, gameSecret, mConfigKey);
                            } else {
                                dealData(context, "", "", mConfigKey);
                            }
                            isOverTime = false;
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析后台配置数据
     *
     * @param data
     */
    private static void dealData(Context context, String data, String mGameSecret, String configKey) {
        // The default path is taken on an empty body, a missing secret, or a secret shorter than
        // the 8 characters the key needs.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(mGameSecret) || mGameSecret.length() < 8) {//后台没有正常返回数据 读默认配置
            try {
                JSONObject object = new JSONObject();
                // The default string is stored under configKey inside a JSON object, so ConfigData
                // has the same key-to-entry shape as the server's Map.
                object.put(configKey, mDefaultData);
                SPUtils.getInstance().put(Constants.ConfigData, object.toJSONString());

                String def = object.getString(configKey);
                ConfigBean configBean = new Gson().fromJson(def, new TypeToken<ConfigBean>() {
                }.getType());
                // Without a TT app id the SDK is not started and the method returns before logging
                // the stored config.
                if (configBean == null || TextUtils.isEmpty(configBean.getTTappid())) {
                    LogUtils.e("未配置穿山甲APP ID");
                    return;
                }
                TTAdManagerHolder.init(context, configBean.getTTappid());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("默认配置数据解析异常");
            }

            LogUtils.e(SPUtils.getInstance().getString(Constants.ConfigData));
            return;
        }
        try {
            String key = mGameSecret.substring(0, 8);
            String mData = null;
            try {
                // The server body is a JSON object whose "data" field holds the encrypted payload;
                // if parsing fails, mData stays null.
                JSONObject originalData = JSON.parseObject(data);
                mData = originalData.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            String decryptData = MD5Util.decrypt(key, mData);
            Log.e(TAG, decryptData);

            JSONObject object = JSON.parseObject(decryptData);
            String configData = object.getString("Map");
            // A missing "Lastver" unboxes null and throws, which the outer catch turns into the
            // default path.
            int lastver = object.getInteger("Lastver");
            Log.e(TAG, "lastVer:" + lastver);
            // Saving Lastver makes the next initAdSdk call send it as lastVer.
            SPUtils.getInstance().put(Constants.LastVersion, lastver);
            SPUtils.getInstance().put(Constants.ConfigData, configData);
            Gson gson = new Gson();

            Map map = gson.fromJson(configData, Map.class);
            // The entry for configKey must be a JSON string; any other type fails the cast and
            // falls back to the defaults through the catch.
            String firstData = (String) map.get(configKey);
            if (firstData == null || TextUtils.isEmpty(firstData)) {
                dealData(context, "", "", configKey);
                return;
            }
            ConfigBean configBean = new Gson().fromJson(firstData, new TypeToken<ConfigBean>() {
            }.getType());
            if (configBean == null || TextUtils.isEmpty(configBean.getTTappid())) {
                LogUtils.e("未配置穿山甲APP ID");
                return;
            }
            TTAdManagerHolder.init(context, configBean.getTTappid());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("后台配置数据解析异常");
            // Any failure while decrypting or parsing the server data retries on the default
            // configuration.
            dealData(context, "", "", configKey);
        }

        LogUtils.e(SPUtils.getInstance().getString(Constants.ConfigData));
    }

    /**
     * Returns the first non-null value in the map's iteration order, or null for an empty map or
     * one whose values are all null.
     */
    private static String getFirstOrNull(Map<String, String> map) {
        String ret = null;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            ret = entry.getValue();
            if (ret != null) {
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the first non-null key in the map's iteration order, or null when the map is empty.
     */
    private static String getKeyOrNull(Map<String, Object> map) {
        String ret = null;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            ret = entry.getKey();
            if (ret != null) {
                break;
            }
        }
        return ret;
    }


}
