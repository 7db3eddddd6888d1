/*
 * Sends game analytics events to up to three optional SDKs. initStatistics detects each SDK at
 * runtime with a class lookup and must run first: until it stores an Activity, the event methods
 * and the lifecycle hooks return without doing anything. Most event methods build a string map of
 * their own fields and merge in the shared fields from getCommonParams. The map is sent to
 * MobclickAgent and ReYunGame when their flags are set, and the fixed-name events then store their
 * event id through SPUtils. The next event reads that stored id back, so each report carries the
 * id of the event sent before it. All state is static and is shared by every caller.
 */
package com.solnevik.cn.core;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.reyun.sdk.ReYunGame;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.solnevik.cn.core.utils.LogUtils;
import com.solnevik.cn.core.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class StatisticsManager {
    private static final String TAG = "StatisticsManager";
    private volatile static StatisticsManager instance = null;
    /**
     * Set by initStatistics. While it is null, every event method and both lifecycle hooks return
     * early.
     */
    private static Activity mActivity;
    /**
     * These flags are set in initStatistics from whether each SDK class can be loaded. They stay
     * false before initialization, so no sends happen.
     */
    private static boolean useUmeng;
    private static boolean useReYun;
    private static boolean useTrackingIO;
    /**
     * This channel is added to every common-parameter map. initStatistics replaces an empty or
     * null channel with "default".
     */
    private static String mChannel = "default";

    /**
     * Each SDK is initialized only when its key is non-empty. A missing class leaves that SDK's
     * flag false. A class that is present sets the flag true even when its key is empty, so events
     * are still routed to that SDK.
     */
    public static void initStatistics(Activity activity, String UmengId, String reYunId,
            String trackingIOId, String channel) {
        // Stored first because it gates every event method, even when no SDK is present.
        mActivity = activity;
        if (TextUtils.isEmpty(channel)) {
            channel = "default";
        }
        mChannel = channel;
        try {
            // This throws ClassNotFoundException when the library is not bundled, which jumps to
            // the catch that clears the flag.
            Class.forName("com.umeng.commonsdk.UMConfigure");
            useUmeng = true;
            if (!TextUtils.isEmpty(UmengId)) {
                UMConfigure.init(activity.getApplication(), UmengId, channel,
                        UMConfigure.DEVICE_TYPE_PHONE, null);
                UMConfigure.setLogEnabled(true);
                LogUtils.i(TAG, UmengId);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            useUmeng = false;
        }

        try {
            Class.forName("com.reyun.sdk.ReYunGame");
            if (!TextUtils.isEmpty(reYunId)) {
                // ReYunGame receives the Activity itself, while Tracking below receives the
                // Application.
                ReYunGame.initWithKeyAndChannelId(activity, reYunId, channel);
            }
            useReYun = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            useReYun = false;
        }

        try {
            Class.forName("com.reyun.tracking.sdk.Tracking");
            if (!TextUtils.isEmpty(trackingIOId)) {
                Tracking.initWithKeyAndChannelId(activity.getApplication(), trackingIOId, channel);
            }
            // Debug mode is switched off whenever the class exists, even when no key was given.
            Tracking.setDebugMode(false);
            useTrackingIO = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            useTrackingIO = false;
        }
    }


    /**
     * Parses eventValues as a JSON object of string values, so {"stage":"3"} becomes stage=3, then
     * adds the common fields. Unlike the fixed events, it does not update the stored previous
     * event id. The next event therefore still reports the event that came before this one.
     */
    public static void customEvent(String eventName, String eventValues) {
        if (mActivity == null) {
            return;
        }
        Map<String, String> umMaps = new HashMap<>();
        if (!TextUtils.isEmpty(eventValues)) {
            try {
                // Gson returns null for input such as the JSON literal null, which is why the null
                // check follows.
                umMaps = new Gson().fromJson(eventValues,
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                if (umMaps == null) {
                    umMaps = new HashMap<>();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (umMaps == null) {
                    umMaps = new HashMap<>();
                }
                // When parsing throws, the assignment never happened and umMaps is still the empty
                // map. The raw text is kept under DataError: input abc gives DataError=abc plus
                // the common fields.
                umMaps.put("DataError", eventValues);
            }
        }
        // Common fields are merged last, so a caller key named channel or platform is overwritten.
        umMaps.putAll(getCommonParams());
        if (useUmeng) {
            MobclickAgent.onEvent(mActivity.getApplicationContext(), eventName, umMaps);
        }
        if (useReYun) {
            ReYunGame.setEvent(eventName, umMaps);
        }
    }

    /**
     * 开始关卡
     */
    public static void startLevel(String level) {
        if (mActivity == null) {
            return;
        }
        Map<String, String> umMaps = new HashMap<>();
        // The level string is sent under game_level, and the same map goes to both SDKs under one
        // event name.
        umMaps.put("game_level", level);
        umMaps.putAll(getCommonParams());
        if (useUmeng) {
            MobclickAgent.onEvent(mActivity.getApplicationContext(), "um_plus_game_startlevel",
                    umMaps);
        }
        if (useReYun) {
            ReYunGame.setEvent("um_plus_game_startlevel", umMaps);
        }
        // The id is saved after sending, so this event's map carries the earlier id. For
        // startLevel followed by finishLevel, finishLevel's map has the previous id
        // um_plus_game_startlevel.
        savePreviousEventId("um_plus_game_startlevel");
        LogUtils.i(TAG, "startLevel:" + level);
    }

    /**
     * 完成关卡
     */
    public static void finishLevel(String level) {
        if (mActivity == null) {
            return;
        }
        Map<String, String> umMaps = new HashMap<>();
        umMaps.put("game_level", level);
        umMaps.putAll(getCommonParams());
        if (useUmeng) {
            MobclickAgent.onEvent(mActivity.getApplicationContext(), "um_plus_game_finishlevel",
                    umMaps);
        }
        if (useReYun) {
            ReYunGame.setEvent("um_plus_game_finishlevel", umMaps);
        }
        savePreviousEventId("um_plus_game_finishlevel");
        LogUtils.i(TAG, "finishLevel:" + level);
    }

    /**
     * 失败关卡
     */
    public static void failLevel(String level) {
        if (mActivity == null) {
            return;
        }
        Map<String, String> umMaps = new HashMap<>();
        umMaps.put("game_level", level);
        umMaps.putAll(getCommonParams());
        if (useUmeng) {
            MobclickAgent.onEvent(mActivity.getApplicationContext(), "um_plus_game_faillevel",
                    umMaps);
        }
        if (useReYun) {
            ReYunGame.setEvent("um_plus_game_faillevel", umMaps);
        }
        savePreviousEventId("um_plus_game_faillevel");
        LogUtils.i(TAG, "failLevel:" + level);
    }

    /**
     * 虚拟币消费接口
     */
    public static void buy(String item, int number, double price) {
        if (mActivity == null) {
            return;
        }
        Map<String, String> umMaps = new HashMap<>();
        umMaps.put("game_item", item);
        umMaps.put("game_amount", String.valueOf(number));
        // String.valueOf turns the numbers into strings: number 3 gives "3" and price 1.5 gives
        // "1.5".
        umMaps.put("game_price", String.valueOf(price));
        umMaps.putAll(getCommonParams());
        if (useUmeng) {
            MobclickAgent.onEvent(mActivity.getApplicationContext(), "um_plus_game_pay",
                    umMaps);
        }
        if (useReYun) {
            ReYunGame.setEvent("um_plus_game_pay", umMaps);
        }
        savePreviousEventId("um_plus_game_pay");
        LogUtils.i(TAG, "buy" + umMaps.toString());
    }

    /**
     * 虚拟币充值接口
     */
    public static void pay(double money, double coin, int source) {
        if (mActivity == null) {
            return;
        }

        Map<String, String> umMaps = new HashMap<>();
        umMaps.put("game_cash", String.valueOf(money));
        umMaps.put("game_source", String.valueOf(source));
        umMaps.put("game_coin", String.valueOf(coin));
        umMaps.putAll(getCommonParams());
        // buy and both pay overloads share the um_plus_game_pay event name, so only the keys
        // present tell them apart.
        if (useUmeng) {
            MobclickAgent.onEvent(mActivity.getApplicationContext(), "um_plus_game_pay",
                    umMaps);
        }
        if (useReYun) {
            ReYunGame.setEvent("um_plus_game_pay", umMaps);
        }
        savePreviousEventId("um_plus_game_pay");
        LogUtils.i(TAG, "pay" + umMaps.toString());
    }

    /**
     * 虚拟币购买道具接口，道具购买
     */
    public static void pay(double money, String item, int number, double price,
            int source) {
        if (mActivity == null) {
            return;
        }
        // Like the other pay overload, this adds game_cash and game_source, plus item fields.
        Map<String, String> umMaps = new HashMap<>();
        umMaps.put("game_cash", String.valueOf(money));
        umMaps.put("game_source", String.valueOf(source));
        umMaps.put("game_item", item);
        umMaps.put("game_amount", String.valueOf(number));
        umMaps.put("game_coin", String.valueOf(price));
        umMaps.putAll(getCommonParams());
        if (useUmeng) {
            MobclickAgent.onEvent(mActivity.getApplicationContext(), "um_plus_game_pay",
                    umMaps);
        }
        if (useReYun) {
            ReYunGame.setEvent("um_plus_game_pay", umMaps);
        }
        savePreviousEventId("um_plus_game_pay");
        LogUtils.i(TAG, "pay" + umMaps.toString());
    }

    /**
     * 道具消耗接口
     */
    public static void use(String item, int number, double price) {
        if (mActivity == null) {
            return;
        }
        Map<String, String> umMaps = new HashMap<>();
        umMaps.put("game_item", item);
        umMaps.put("game_amount", String.valueOf(number));
        umMaps.put("game_price", String.valueOf(price));
        umMaps.putAll(getCommonParams());
        if (useUmeng) {
            // Item consumption is reported under its own event name, um_plus_game_use.
            MobclickAgent.onEvent(mActivity.getApplicationContext(), "um_plus_game_use",
                    umMaps);
        }
        if (useReYun) {
            ReYunGame.setEvent("um_plus_game_use", umMaps);
        }
        savePreviousEventId("um_plus_game_use");
        LogUtils.i(TAG, "use" + umMaps.toString());
    }

    /**
     * 虚拟币赠送接口
     */
    public static void bonus(double coin, int trigger) {
        if (mActivity == null) {
            return;
        }
        Map<String, String> umMaps = new HashMap<>();
        // trigger is reported under game_source, the same key that pay uses for source.
        umMaps.put("game_source", String.valueOf(trigger));
        umMaps.put("game_coin", String.valueOf(coin));
        umMaps.putAll(getCommonParams());
        if (useUmeng) {
            MobclickAgent.onEvent(mActivity.getApplicationContext(), "um_plus_game_bonus",
                    umMaps);
        }
        if (useReYun) {
            ReYunGame.setEvent("um_plus_game_bonus", umMaps);
        }
        savePreviousEventId("um_plus_game_bonus");
        LogUtils.i(TAG, "bonus" + umMaps.toString());
    }

    /**
     * 虚拟币获取道具接口
     */
    public static void bonus(String item, int num, double price, int trigger) {
        if (mActivity == null) {
            return;
        }
        // Mirrors buy's item keys and adds game_source, all under the bonus event name.
        Map<String, String> umMaps = new HashMap<>();
        umMaps.put("game_item", item);
        umMaps.put("game_amount", String.valueOf(num));
        umMaps.put("game_price", String.valueOf(price));
        umMaps.put("game_source", String.valueOf(trigger));
        umMaps.putAll(getCommonParams());
        if (useUmeng) {
            MobclickAgent.onEvent(mActivity.getApplicationContext(), "um_plus_game_bonus",
                    umMaps);
        }
        if (useReYun) {
            ReYunGame.setEvent("um_plus_game_bonus", umMaps);
        }
        savePreviousEventId("um_plus_game_bonus");
        LogUtils.i(TAG, "bonus" + umMaps.toString());
    }

    //================================= reyunTrackingIO =========================

    /**
     * register
     */
    public static void reyunTrackingIO_setRegisterWithAccountID(String accountID) {
        // The tracking wrappers check only useTrackingIO, not mActivity. Before initStatistics the
        // flag is false, so these calls do nothing.
        if (useTrackingIO) {
            Tracking.setRegisterWithAccountID(accountID);
        }
    }

    /**
     * login
     */
    public static void reyunTrackingIO_setLoginSuccessBusiness(String accountID) {
        if (useTrackingIO) {
            Tracking.setLoginSuccessBusiness(accountID);
        }
    }

    /**
     * payment
     */
    public static void reyunTrackingIO_setPayment(String transactionId, String paymentType,
            String currencyType, float currencyAmount) {
        if (useTrackingIO) {
            Tracking.setPayment(transactionId, paymentType, currencyType, currencyAmount);
        }
    }

    /**
     * order
     */
    public static void reyunTrackingIO_setOrder(String orderId, String currencyType,
            float currencyAmount) {
        if (useTrackingIO) {
            Tracking.setOrder(orderId, currencyType, currencyAmount);
        }
    }

    /**
     * Writes under the same key that getPreviousEventId reads.
     */
    private static void savePreviousEventId(String eventId) {
        SPUtils.getInstance().put(Constants.previous_eventid, eventId);
    }

    private static String getPreviousEventId() {
        return SPUtils.getInstance().getString(Constants.previous_eventid, "");
    }

    /**
     * Builds a fresh map on each call with four fields: the previous event id ("" when nothing is
     * stored), the channel, a fixed Android platform tag and Constants.SDK_VERSION. The stored id
     * is read twice, once for the map and once for the debug log.
     */
    private static Map<String, String> getCommonParams() {
        Map<String, String> map = new HashMap<>();
        map.put(Constants.previous_eventid, getPreviousEventId());
        map.put("channel", mChannel);
        map.put("platform", "Android");
        map.put("pottingMobSDKVersion", Constants.SDK_VERSION);
        LogUtils.d("PreviousEventID", getPreviousEventId());
        return map;
    }

    /**
     * This forwards to MobclickAgent and only requires initStatistics to have stored an Activity.
     */
    public static void onResume() {
        if (mActivity == null) {
            return;
        }
        MobclickAgent.onResume(mActivity);
    }

    public static void onPause() {
        if (mActivity == null) {
            return;
        }
        MobclickAgent.onPause(mActivity);
    }
}
