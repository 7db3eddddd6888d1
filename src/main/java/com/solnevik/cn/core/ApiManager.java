/*
 * Wraps a game backend's HTTP API for an Android game and delivers each result either to a Unity
 * scene object through UnityPlayerBridge.sendMsg or to a caller-supplied NetCallBack. An init
 * overload has to run first: it stores the game id, secret and Activity in static fields, reloads
 * the saved user id and token, asks the identifier SDK for the OAID and installs one global Kalle
 * configuration. Each request method then builds a JSON body, adds nonce, timestamp, gameid and an
 * MD5 sign through getParamsList and getParamsJsonObject, and posts it to UrlConfig.URL_ROOT plus
 * an endpoint path. Most responses carry a "data" field that is decrypted with a key cut from the
 * secret, or from the token and secret for logged-in calls, before being wrapped with code "200".
 * A successful login replaces the shared user id and token that every later logged-in call reads.
 */
package com.solnevik.cn.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.cache.DiskCacheStore;
import com.solnevik.cn.core.callback.DownloadCallBack;
import com.solnevik.cn.core.callback.NetCallBack;
import com.solnevik.cn.core.callback.PayCallBack;
import com.solnevik.cn.core.config.AppConfig;
import com.solnevik.cn.core.config.SpConfig;
import com.solnevik.cn.core.config.UrlConfig;
import com.solnevik.cn.core.http.JsonConverter;
import com.solnevik.cn.core.http.bean.RedeemConsumeBean;
import com.solnevik.cn.core.utils.DownloadUtil;
import com.solnevik.cn.core.utils.LogUtils;
import com.solnevik.cn.core.utils.MD5Util;
import com.solnevik.cn.core.utils.PackageUtils;
import com.solnevik.cn.core.utils.PhoneUtils;
import com.solnevik.cn.core.utils.SPUtils;
import com.solnevik.cn.core.utils.UIUtils;
import com.solnevik.cn.core.webview.WebViewUtil;
import com.solnevik.core.UnityPlayerBridge;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * Every member is static, so the class acts as one process-wide client. Each call reads the same
 * game id, secret, Activity, user id, token and OAID, and a later init or login replaces them for
 * all callers. The response callbacks read mToken and mGameSecret when the response arrives, not
 * when the request was built, so a login that finishes in between changes the key used to decrypt
 * an earlier request's reply.
 */
public class ApiManager {

    /**
     * Set only by a successful init. getContext returns it, feedbackSubmit and payrecordSubmit use
     * it for package and device queries, and userOrder hands it to WebViewUtil.pay to open the
     * payment page. It stays null until an init overload has passed its argument checks.
     */
    private static Activity mActivity;
    private static final String TAG = "ApiManager";
    /**
     * Target object name for every Unity-facing call. The second sendMsg argument selects the
     * handler on that object, for example "UserLogin", "ConfigSync" or "LoginStatus", so renaming
     * a handler string here means the Unity side must change to match.
     */
    public static final String UNITY_OBJECT = "PottingMobileServices";
    /**
     * Public and not final, so other code can read it; getParamsJsonObject also copies it into
     * every signed request body as "gameid", and getParamsList puts it into the sign input.
     */
    public static String mGameId;
    /**
     * The secret only enters the sign input in getParamsList and the response keys; no request
     * body built here carries it as a field. Keys take its first 8 characters, or its first 4
     * together with the token's first 4, so a secret shorter than that makes substring throw
     * StringIndexOutOfBoundsException inside the response callback.
     */
    private static String mGameSecret;
    /**
     * Loaded from SharedPreferences by init and replaced by a successful login. Logged-in
     * endpoints test this and mToken with TextUtils.isEmpty, so both null and "" count as logged
     * out and no request is sent in that case.
     */
    private static String mUserId;
    private static String mToken;
    /**
     * Written asynchronously by the MdidSdkHelper listener and null until then. kalle and
     * payrecordSubmit read whatever value has arrived by the time they run, so an early call may
     * go out without it.
     */
    private static String mOAID;


    /*
     * GameId：游戏ID
     * GameSecret：游戏SecretKey
     * 请求地址：为空时使用默认地址
     * */
    public static void init(Activity activity, String gameid, String gameSecret,String url) {
        // All three inputs must be present. An empty id or secret or a null Activity leads to the
        // NullPointerException in the else branch before any field is touched, so a failed init
        // leaves the state of an earlier successful init in place.
        if (!TextUtils.isEmpty(gameid) && !TextUtils.isEmpty(gameSecret) && activity != null) {
            // Only a non-empty url replaces the root. With null or "" the value UrlConfig.URL_ROOT
            // already holds stays in use, which may be one written by an earlier init call of
            // either overload.
            if (!TextUtils.isEmpty(url)){
                UrlConfig.URL_ROOT = url;
            }
            mGameId = gameid;
            mGameSecret = gameSecret;
            mActivity = activity;
            // Reloading the stored login lets logged-in endpoints work straight after a restart
            // without calling userLogin again. If nothing was stored, the emptiness checks in each
            // endpoint treat the result as logged out.
            mUserId = SPUtils.getInstance().getString(SpConfig.USER_ID);
            mToken = SPUtils.getInstance().getString(SpConfig.TOKEN);
            // The listener writes mOAID whenever the identifier SDK reports back. kalle runs right
            // after this call returns, so the "oaid" header is added only if the listener has
            // already fired by then; a later value is not put into the Kalle config.
            MdidSdkHelper.InitSdk(mActivity, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    mOAID = idSupplier.getOAID();
                    LogUtils.e("OAID",mOAID);
                }
            });
            // The HTTP client is configured last, after the static fields are set, because kalle
            // reads mOAID and the headers built there apply to every request made afterwards. Each
            // successful init call installs a fresh global configuration.
            kalle(activity.getApplication());
        } else {
            // Callers that pass an empty id, empty secret or null Activity get an unchecked
            // NullPointerException with a fixed message rather than a silent no-op.
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     * GameId：为游戏ID
     * GameSecret：为游戏SecretKey
     * isTestEnv：true为测试环境，false为正式环境
     * */
    public static void init(Activity activity, String gameid, String gameSecret,boolean isTestEnv) {
        if (!TextUtils.isEmpty(gameid) && !TextUtils.isEmpty(gameSecret) && activity != null) {
            // Logging is turned on only for the test environment. The url overload above never
            // calls setLogEnable, so with that overload LogUtils keeps whatever setting it already
            // had.
            LogUtils.setLogEnable(isTestEnv);
            // The flag always overwrites URL_ROOT with one of two fixed roots, so this overload
            // ignores any root set earlier, including one set through the url overload.
            if (isTestEnv){
                UrlConfig.URL_ROOT = "https://testapi.gameservice.example";
            }else {
                UrlConfig.URL_ROOT = "https://api.gameservice.example";
            }
            mGameId = gameid;
            mGameSecret = gameSecret;
            mActivity = activity;
            mUserId = SPUtils.getInstance().getString(SpConfig.USER_ID);
            mToken = SPUtils.getInstance().getString(SpConfig.TOKEN);
            MdidSdkHelper.InitSdk(mActivity, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    mOAID = idSupplier.getOAID();
                    LogUtils.d("OAID",mOAID);
                }
            });
            kalle(activity.getApplication());
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     * 初始化时传入的Activity
     * */
    public static Activity getContext() {
        // Fails fast with a NullPointerException when no init has succeeded, so a caller never
        // receives a null Activity from here.
        if (mActivity == null) {
            throw new NullPointerException("初始化activity为空");
        } else {
            return mActivity;
        }
    }

    /**
     * Builds the single global Kalle configuration used by every request in this class: persistent
     * cookies, a disk cache under the app cache path, network state from BroadcastNetwork, a
     * logging interceptor and JsonConverter for responses. Headers added to the builder go on
     * every request.
     */
    private static void kalle(Application context) {
        KalleConfig.Builder builder = KalleConfig.newBuilder();
        builder.cookieStore(DBCookieStore.newBuilder(context).build()); // 设置Cookie持久化。
        builder.cacheStore(DiskCacheStore.newBuilder(AppConfig.get(context).PATH_APP_CACHE).build());
        builder.network(new BroadcastNetwork(context));
        builder.addInterceptor(new LoggerInterceptor("GameServiceApi", false));
        builder.converter(new JsonConverter(context));
        // The "imei" header is attempted only when READ_PHONE_STATE has been granted and the value
        // is non-empty; PhoneUtils.getIMEI is called once for the check and again for the header
        // value.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(PhoneUtils.getIMEI())) {
                builder.addHeader("imei", PhoneUtils.getIMEI());
            }
        }
        // Uses mOAID as it stands at this moment. An OAID delivered later is not added to this
        // config, although payrecordSubmit reads the field directly and does pick it up.
        if (!TextUtils.isEmpty(mOAID)) {
            builder.addHeader("oaid", mOAID);
        }
        // "av" carries the app's version name from PackageUtils and "ov" the Android release
        // string of the device, both fixed for the life of the config.
        builder.addHeader("av", PackageUtils.getVersionName(context));
        builder.addHeader("ov", Build.VERSION.RELEASE);
        // setConfig replaces the previous global configuration, so calling init again also
        // rebuilds the cookie store, cache and headers.
        Kalle.setConfig(builder.build());
    }

    /*
     *  接口名称：渠道支付
     *  @param channel    渠道
     *  @param goodid     商品id
     * */
    public static void channelPayOrder(int channel, String goodid) {
        // The two-level guard used by every logged-in endpoint: an empty game id or secret throws,
        // while an empty user id or token only sends "LoginStatus" "0" to Unity and makes no
        // request.
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // isLogin true appends mUserId and mToken to the sign input, matching the userid
                // and token fields the body also carries. The channel number becomes text because
                // the sign list holds strings only; channel 3 signs as "3".
                List<String> listParams = getParamsList(true, String.valueOf(channel), goodid);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channel", channel);
                jsonObject.put("goodsid", goodid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                // getParamsJsonObject adds nonce, timestamp, gameid and sign to this same object,
                // so the posted body holds channel, goodsid, userid, token and those four fields.
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.ChannelpayOrder).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            // Key for logged-in replies: the first 4 characters of the token
                            // followed by the first 4 of the secret. With token "abcd1234" and
                            // secret "wxyz9876" the key is "abcdwxyz". A token shorter than 4
                            // characters makes substring throw here.
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            // The decrypted text is parsed as a JSON object, so Unity receives
                            // {"code":"200","data":{...}} with data nested as an object rather
                            // than as a quoted string.
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ChannelpayOrder", jsonObject1.toString());
                        } else {
                            // On failure the raw failure text goes to the same handler, so the
                            // Unity side receives either the wrapped JSON or a plain message under
                            // one handler name.
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ChannelpayOrder", response.failed());
                            LogUtils.e(response.failed());
                        }
                    }
                });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }
    /*
     *  接口名称：渠道支付
     *  @param channel    渠道
     *  @param goodid     商品id
     *  @param netCallBack 回调数据
     * */
    public static void channelPayOrder(int channel, String goodid, NetCallBack netCallBack) {
        // Same request as the Unity overload; the result goes to netCallBack instead. Each
        // callback call is skipped when netCallBack is null, so the request still runs but its
        // outcome is only logged.
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                List<String> listParams = getParamsList(true, String.valueOf(channel), goodid);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channel", channel);
                jsonObject.put("goodsid", goodid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.ChannelpayOrder).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            if (netCallBack != null){
                                netCallBack.success(jsonObject1.toJSONString());
                            }
                        } else {
                            if (netCallBack != null){
                                netCallBack.failed(response.failed());
                            }
                            LogUtils.e(response.failed());
                        }
                    }
                });
            } else {
                if (netCallBack != null){
                    // In this overload the not-logged-in case is reported as a failure through the
                    // callback instead of "LoginStatus" to Unity; with a null callback nothing is
                    // reported at all.
                    netCallBack.failed("请先登录");
                }
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  渠道获取最新的APP版本信息
     *  channel  渠道
     * */
    public static void channelPayGetAppVersion(String channel){
        // Does not require login: only the game id and secret are checked, and isLogin false keeps
        // user id and token out of the sign input and the body.
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            // channel is already a String, so String.valueOf resolves to the Object overload and a
            // null channel enters the sign input as the text "null".
            List<String> listP = getParamsList(false, String.valueOf(channel));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", channel);
            String jsonParams = getParamsJsonObject(jsonObject, listP).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.ChannelpayGetAppVersion).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        try {
                            // This reply is not decrypted. org.json parses it only to confirm it
                            // is a JSON object and re-serializes it; a parse error sends a fixed
                            // error text to the same Unity handler instead.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response.succeed());
                            LogUtils.e(jsonObject.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ChannelpayGetAppVersion", jsonObject.toString());
                        } catch (JSONException e) {
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ChannelpayGetAppVersion", "Json解析异常");
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.e(response.failed());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ChannelpayGetAppVersion", response.failed());
                    }
                }
            });
        }else{
            throw new NullPointerException("初始化参数有空");
        }

    }

    /*
    *  渠道获取最新的APP版本信息
    *  channel  渠道
     * netCallBck  回调数据
    * */
    public static void channelPayGetAppVersion(int channel,NetCallBack netCallBack){
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            JSONObject jObject = new JSONObject();
            jObject.put("channel", channel);
            List<String> listP = getParamsList(false, String.valueOf(channel));
            String jsonParams = getParamsJsonObject(jObject, listP).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.ChannelpayGetAppVersion).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        try {
                            // On success the callback gets the re-serialized JSON. On a parse
                            // error it still gets success, carrying the raw body, whereas the
                            // Unity overload reports an error text.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response.succeed());
                            LogUtils.e(jsonObject.toString());
                            if (netCallBack != null){
                                netCallBack.success(jsonObject.toString());
                            }
                        } catch (JSONException e) {
                            if (netCallBack != null){
                                netCallBack.success(response.succeed());
                            }
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.e(response.failed());
                        if (netCallBack != null){
                            netCallBack.failed(response.failed());
                        }
                        // On a failed request this overload notifies both the callback and the
                        // Unity "ChannelpayGetAppVersion" handler.
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ChannelpayGetAppVersion", response.failed());
                    }
                }
            });
        }else{
            throw new NullPointerException("初始化参数有空");
        }
    }


    /*
     *  接口名称：获取游戏配置
     *  功能描述：获取当前游戏的配置信息
     *  configSync
     *  @param version
     *  @param lastver
     * */
    public static void configSync(String version, int lastver) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            JSONObject jsonObject = new JSONObject();
            // appVer goes into the body as the caller's string and lastVer as a number, while both
            // enter the sign as text; version "1.2" and lastver 5 are signed as "1.2" and "5".
            jsonObject.put("appVer", version);
            jsonObject.put("lastVer", lastver);
            List<String> listParams = getParamsList(false, version, String.valueOf(lastver));
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.ConfigSync).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        // Endpoints that need no login decrypt with the first 8 characters of the
                        // secret alone; a secret "wxyz9876abc" gives the key "wxyz9876".
                        String key = mGameSecret.substring(0, 8);
                        try {
                            // org.json is used here so that a body without "data" raises
                            // org.json.JSONException, which the catch turns into an error message.
                            // Exceptions from MD5Util.decrypt or from fastjson's parser are of
                            // other types and leave onResponse uncaught.
                            org.json.JSONObject jObject = new org.json.JSONObject(response.succeed());
                            String encryptString = jObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ConfigSync", jsonObject1.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ConfigSync", "Json解析异常");
                        }
                    } else {
                        LogUtils.e(response.failed());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ConfigSync", response.failed());
                    }
                }
            });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：获取游戏配置
     *  功能描述：获取当前游戏的配置信息
     *  configSync
     *  @param version
     *  @param lastver
     * */
    public static void configSync(String version, int lastver,NetCallBack netCallBack) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appVer", version);
            jsonObject.put("lastVer", lastver);
            List<String> listParams = getParamsList(false, version, String.valueOf(lastver));
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.ConfigSync).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        String key = mGameSecret.substring(0, 8);
                        try {
                            org.json.JSONObject jObject = new org.json.JSONObject(response.succeed());
                            String encryptString = jObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            if (netCallBack != null){
                                netCallBack.success(jsonObject1.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (netCallBack != null){
                                // The failure text in the callback overload carries the raw
                                // response body after a fixed prefix, which makes the server's
                                // reply visible to the caller.
                                netCallBack.failed("Json解析异常："+response.succeed());
                            }
                        }
                    } else {
                        LogUtils.e(response.failed());
                        if (netCallBack != null){
                            netCallBack.failed(response.failed());
                        }
                    }
                }
            });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：用户礼包码
     *  功能描述：用户兑换礼包码
     *  redeemcode
     *  @param redeemcode 用户礼包码
     * */
    public static void dedeemConsume(String redeemcode) {
        // Redeems a code without login and decrypts the reply with the 8-character secret key.
        // This callback has no exception handling, so a reply that fails to parse or decrypt
        // throws out of onResponse and no Unity message is sent.
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("redeemcode", redeemcode);
            // Only the code is signed. redeemConsume further down also signs a channel and posts
            // to a different endpoint path with a different reply format.
            List<String> listParams = getParamsList(false, redeemcode);
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.DedeemConsume).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        String key = mGameSecret.substring(0, 8);
                        JSONObject jsonObject = JSON.parseObject(response.succeed());
                        String encryptString = jsonObject.getString("data");
                        String data = MD5Util.decrypt(key, encryptString);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("code","200");
                        jsonObject1.put("data",JSON.parseObject(data));
                        LogUtils.e(jsonObject1.toString());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "DedeemConsume", jsonObject1.toString());
                    } else {
                        LogUtils.e(response.failed());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "DedeemConsume", response.failed());
                    }
                }
            });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：用户礼包码
     *  功能描述：用户兑换礼包码
     *  redeemcode
     *  @param redeemcode 用户礼包码
     *  @param netCallBack  回调数据
     * */
    public static void dedeemConsume(String redeemcode,NetCallBack netCallBack) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("redeemcode", redeemcode);
            List<String> listParams = getParamsList(false, redeemcode);
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.DedeemConsume).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        String key = mGameSecret.substring(0, 8);
                        JSONObject jsonObject = JSON.parseObject(response.succeed());
                        String encryptString = jsonObject.getString("data");
                        String data = MD5Util.decrypt(key, encryptString);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("code","200");
                        jsonObject1.put("data",JSON.parseObject(data));
                        LogUtils.e(jsonObject1.toString());
                        if (netCallBack!= null){
                            netCallBack.success(jsonObject1.toJSONString());
                        }
                    } else {
                        LogUtils.e(response.failed());
                        if (netCallBack!= null){
                            netCallBack.failed(response.failed());
                        }
                    }
                }
            });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：用户登录
     *  功能描述：用户注册登录,使用设备ID分配用户ID和Token，后续需要登录态的接口需要传递UserID和Token
     *  UserLogin
     *  @param markid 设备ID
     *  @param type   ID类型
     *  @param name   用户名称
     *  @param icon   用户头像
     * */
    public static void userLogin(String markid, int type, String name, String icon) {
        // Login needs only the game id and secret; it is the call that produces the user id and
        // token every logged-in endpoint checks.
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            // The order of arguments here does not matter because getParamsList sorts them. An
            // empty name or icon is left out of the sign input, while the body still contains it
            // as "".
            List<String> listParams = getParamsList(false, String.valueOf(type), markid, name, icon);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("markid", markid);
            jsonObject.put("type", type);
            jsonObject.put("name", name);
            jsonObject.put("icon", icon);
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserLogin).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        LogUtils.e(response.succeed());
                        JSONObject jsonObject = JSON.parseObject(response.succeed());
                        String encryptString = jsonObject.getString("data");
                        // The login "data" field is parsed directly as JSON without
                        // MD5Util.decrypt; its "userid" and "tokenid" values become the shared
                        // login state.
                        JSONObject jsonObject1 = JSON.parseObject(encryptString);
                        mUserId = jsonObject1.getString("userid");
                        mToken = jsonObject1.getString("tokenid");
                        // Writing both values to SharedPreferences is what init reads back, so the
                        // login survives a process restart. Memory and storage are both updated
                        // before Unity is notified.
                        SPUtils.getInstance().put(SpConfig.USER_ID, mUserId);
                        SPUtils.getInstance().put(SpConfig.TOKEN, mToken);
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("code","200");
                        jsonObject2.put("data",jsonObject1);
                        LogUtils.e(jsonObject2.toString());
                        // Unity receives code "200" with the unencrypted data object, which
                        // includes the user id and token just stored.
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserLogin", jsonObject2.toString());
                    } else {
                        LogUtils.e(response.failed());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserLogin", response.failed());
                    }
                }
            });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：用户登录（测试）
     *  功能描述：参数以请求参数方式提交，结果发送给Unity
     *  @param markid 设备ID
     *  @param type   ID类型
     *  @param name   用户名称
     *  @param icon   用户头像
     * */
    public static void userLoginTest(String markid, int type, String name, String icon) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            // Builds the sign by hand instead of through getParamsList: the nonce is plain
            // millisecond text without a random suffix, and empty values are kept rather than
            // removed, so an empty name adds an empty entry to the signed string.
            int timestamp = (int) (System.currentTimeMillis() / 1000);
            String nonce = String.valueOf(System.currentTimeMillis());
            List<String> list = new ArrayList<>();
            list.add(markid);
            list.add(String.valueOf(type));
            list.add(name);
            list.add(icon);
            list.add(nonce);
            list.add(String.valueOf(timestamp));
            list.add(mGameId);
            list.add(mGameSecret);
            // Sorting uses String natural order, so "10" comes before "2" and upper case before
            // lower case, and the signed string does not depend on the order of the add calls. A
            // null argument makes this sort throw NullPointerException.
            Collections.sort(list);
            String sign = MD5Util.MD5(MD5Util.listToString(list, '&'));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("markid", markid);
            jsonObject.put("type", type);
            jsonObject.put("name", name);
            jsonObject.put("icon", icon);
            jsonObject.put("nonce", nonce);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("gameid", mGameId);
            jsonObject.put("sign", sign);
            String jsonParams = jsonObject.toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            // Sends the fields as Kalle request parameters; the reply handling matches userLogin,
            // storing user id and token and notifying the same "UserLogin" handler.
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserLogin)
                    .param("markid", markid)
                    .param("type", type)
                    .param("name", name)
                    .param("icon", icon)
                    .param("nonce", nonce)
                    .param("timestamp", timestamp)
                    .param("gameid", mGameId)
                    .param("sign", sign)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                LogUtils.e(response.succeed());
                                JSONObject jsonObject = JSON.parseObject(response.succeed());
                                String encryptString = jsonObject.getString("data");
                                JSONObject jsonObject1 = JSON.parseObject(encryptString);
                                mUserId = jsonObject1.getString("userid");
                                mToken = jsonObject1.getString("tokenid");
                                SPUtils.getInstance().put(SpConfig.USER_ID, mUserId);
                                SPUtils.getInstance().put(SpConfig.TOKEN, mToken);
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("code","200");
                                jsonObject2.put("data",jsonObject1);
                                LogUtils.e(jsonObject2.toString());
                                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserLogin", jsonObject2.toString());
                            } else {
                                LogUtils.e(response.failed());
                                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserLogin", response.failed());
                            }
                        }
                    });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：用户登录
     *  功能描述：用户注册登录,使用设备ID分配用户ID和Token，后续需要登录态的接口需要传递UserID和Token
     *  UserLogin
     *  @param markid 设备ID
     *  @param type   ID类型
     *  @param name   用户名称
     *  @param icon   用户头像
     *  @param netCallBack 回调数据
     * */
    public static void userLogin(String markid, int type, String name, String icon, NetCallBack netCallBack) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {

            // Only the callback overload rejects an empty device id, and it does so before any
            // request is built or sent.
            if (TextUtils.isEmpty(markid)){
                if (netCallBack !=null){
                    netCallBack.failed("设备ID不能为空");
                }
                LogUtils.e("设备ID不能为空");
                return;
            }
            List<String> listParams = getParamsList(false, String.valueOf(type),markid, name, icon);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("markid", markid);
            jsonObject.put("type", type);
            jsonObject.put("name", name);
            jsonObject.put("icon", icon);
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserLogin).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        // A 200 reply with an empty body is reported as a failure and leaves the
                        // stored user id and token unchanged.
                        if (response.succeed().isEmpty()){
                            LogUtils.e("服务器返回的数据为空");
                            if (netCallBack != null){
                                netCallBack.failed("服务器返回的数据为空");
                            }
                            return;
                        }
                        LogUtils.e(response.succeed());
                        JSONObject jsonObject = JSON.parseObject(response.succeed());
                        String encryptString = "";
                        // Only the read of "data" sits inside the try; a body that is not valid
                        // JSON already fails in JSON.parseObject on the line above, outside it.
                        try {
                            encryptString = jsonObject.getString("data");
                        }catch (Exception e){
                            e.printStackTrace();
                            LogUtils.e("服务器返回的数据为空");
                            if (netCallBack != null){
                                netCallBack.failed("服务器返回的数据为空");
                            }
                            return;
                        }
                        JSONObject jsonObject1 = JSON.parseObject(encryptString);
                        mUserId = jsonObject1.getString("userid");
                        mToken = jsonObject1.getString("tokenid");
                        SPUtils.getInstance().put(SpConfig.USER_ID, mUserId);
                        SPUtils.getInstance().put(SpConfig.TOKEN, mToken);
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("code","200");
                        jsonObject2.put("data",jsonObject1);
                        LogUtils.e(jsonObject2.toString());
                        if (netCallBack != null){
                            netCallBack.success(jsonObject2.toString());
                        }
                    } else {
                        LogUtils.e(response.failed());
                        if (netCallBack != null){
                            netCallBack.failed(response.failed());
                        }
                    }
                }
            });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：UserSync
     *  功能描述：用户存档，使用REST API提交数据
     *  userSync
     *  @param archive 存档数据
     *  @param version 存档版本
     * */
    public static void userSync(String archive, int version) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            // Saves the archive for the logged-in user; the archive text and version both go into
            // the body and into the sign input.
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("archive", archive);
                jsonObject.put("archiveVersion", version);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                // The whole archive string is part of the MD5 input, so its size directly sets the
                // size of the signed text; an empty archive is dropped from the sign but still
                // sent as "".
                List<String> listParams = getParamsList(true, archive, String.valueOf(version));
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserSync).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            // Same token-plus-secret key as the other logged-in replies, read from
                            // the static fields at reply time.
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserSync", jsonObject1.toString());
                        } else {
                            LogUtils.e(response.failed());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserSync", response.failed());
                        }
                    }
                });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：UserSync
     *  功能描述：用户存档，使用REST API提交数据
     *  userSync
     *  @param archive      存档数据
     *  @param version      存档版本
     *  @param netCallBack  回调数据
     * */
    public static void userSync(String archive, int version, NetCallBack netCallBack) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Same body, sign and key as the Unity overload; results and the not-logged-in
                // case go to netCallBack when it is non-null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("archive", archive);
                jsonObject.put("archiveVersion", version);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true, archive, String.valueOf(version));
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserSync).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            if (netCallBack != null){
                                netCallBack.success(jsonObject1.toString());
                            }
                        } else {
                            LogUtils.e(response.failed());
                            if (netCallBack != null){
                                netCallBack.failed(response.failed());
                            }
                        }
                    }
                });
            } else {
                if (netCallBack != null){
                    netCallBack.failed("请先登录");
                }
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：UserSyncStream
     *  功能描述：用户存档，使用REST API提交数据
     *  userSyncStream
     *  @param archive      存档数据
     *  @param version      存档版本
     * */
    @Deprecated
    public static void userSyncStream(String archive, int version) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // This deprecated variant signs by hand with a plain millisecond nonce, keeps
                // empty values in the sign list and posts to the UserSyncStream path. A null
                // archive makes Collections.sort throw NullPointerException.
                int timestamp = (int) (System.currentTimeMillis() / 1000);
                String nonce = String.valueOf(System.currentTimeMillis());
                List<String> list = new ArrayList<>();
                list.add(archive);
                list.add(String.valueOf(version));
                list.add(mUserId);
                list.add(mToken);
                list.add(nonce);
                list.add(String.valueOf(timestamp));
                list.add(mGameId);
                list.add(mGameSecret);
                Collections.sort(list);
                String sign = MD5Util.MD5(MD5Util.listToString(list, '&'));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("archive", archive);
                jsonObject.put("archiveVersion", version);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                jsonObject.put("nonce", nonce);
                jsonObject.put("timestamp", timestamp);
                jsonObject.put("gameid", mGameId);
                jsonObject.put("sign", sign);
                String jsonParams = jsonObject.toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserSyncStream).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            // The reply is decrypted with the same token-plus-secret key and sent
                            // to the "UserSyncStream" handler.
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserSyncStream", jsonObject1.toString());
                        } else {
                            LogUtils.e(response.failed());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserSyncStream", response.failed());
                        }
                    }
                });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：心跳检测
     *  功能描述：用户心跳活跃检测，用于判断用户当前活跃状态
     *  userHeartbeat
     * */
    public static void userHeartbeat() {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                // With no extra parameters the sign covers only user id, token, nonce, timestamp,
                // game id and secret.
                List<String> listParams = getParamsList(true);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserHeartbeat).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()){
                            // The heartbeat reply is not decrypted; fastjson parses it and
                            // toString re-serializes it, so a body that is not JSON throws here
                            // instead of reaching Unity.
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserHeartbeat", jsonObject.toString());
                        }else{
                            LogUtils.e(response.failed());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserHeartbeat", response.failed());
                        }
                    }
                });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：心跳检测
     *  功能描述：用户心跳活跃检测，用于判断用户当前活跃状态
     *  userHeartbeat
     *  @param netCallBack 回调数据
     * */
    public static void userHeartbeat(NetCallBack netCallBack) {

        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Same heartbeat request; the re-serialized reply or the failure text goes to
                // netCallBack when it is non-null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserHeartbeat).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()){
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            LogUtils.e(jsonObject.toString());
                            if (netCallBack != null){
                                netCallBack.success(jsonObject.toString());
                            }
                        }else{
                            LogUtils.e(response.failed());
                            if (netCallBack != null){
                                netCallBack.failed(response.failed());
                            }
                        }
                    }
                });
            } else {
                if (netCallBack != null){
                    netCallBack.failed("请先登录");
                }
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：第三方充值(第一步)
     *  功能描述：用户发起充值请求，生成订单，请求对应渠道的订单信息
     *  userOrder
     *  @param goodsid    商品ID,用于确定购买的商品
     * */
    public static void userOrder(String goodsid) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // First payment step: creates an order for the goods id on behalf of the logged-in
                // user.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsid", goodsid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true, goodsid);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserOrder).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            LogUtils.e(response.succeed());
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            // Here "data" is not decrypted. It is passed, with "orderid" and
                            // "returnAppLink" from the same reply, to WebViewUtil.pay together
                            // with the Activity saved by init. Only failures are sent to Unity
                            // from this method.
                            String encryptString = jsonObject.getString("data");
                            String orderid = jsonObject.getString("orderid");
                            String url = jsonObject.getString("returnAppLink");
                            WebViewUtil.pay(mActivity, encryptString,goodsid, orderid, url);
                            LogUtils.e(url + "----" + encryptString);
                        } else {
                            LogUtils.e(response.failed());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserOrder", response.failed());
                        }
                    }
                });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：第三方充值(第一步)
     *  功能描述：用户发起充值请求，生成订单，请求对应渠道的订单信息
     *  userOrder
     *  @param goodsid 商品ID,用于确定购买的商品
     *  @param netCallBack 回调数据
     *  @param payCallBack 支付回调
     * */
    public static void userOrder(String goodsid, NetCallBack netCallBack , PayCallBack payCallBack) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Same order request as the Unity overload; the difference is in how the reply is
                // dispatched to the two callbacks.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsid", goodsid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true, goodsid);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserOrder).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            LogUtils.e(response.succeed());
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String orderid = jsonObject.getString("orderid");
                            String url = jsonObject.getString("returnAppLink");
                            // On success, a non-null payCallBack receives the payment flow through
                            // WebViewUtil.pay. Without it, netCallBack.failed is called with
                            // response.failed(); with neither callback present, onResponse throws
                            // NullPointerException. netCallBack.success is not called on any path.
                            if (payCallBack != null){
                                WebViewUtil.pay(mActivity, encryptString, goodsid,orderid, url, payCallBack);
                            }else{
                                if (netCallBack != null){
                                    netCallBack.failed(response.failed());
                                }else{
                                    throw new NullPointerException();
                                }
                            }
                            LogUtils.e(url + "----" + encryptString);
                        } else {
                            LogUtils.e(response.failed());
                            if (netCallBack != null){
                                netCallBack.failed(response.failed());
                            }
                        }
                    }
                });
            } else {
                if (netCallBack != null) {
                    netCallBack.failed("请先登录");
                }
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：重复购买
     *  功能描述：用户重复购买的商品恢复，此方法仅适用于重复购买的商品
     *  userResumepurchase
     * */
    public static void userResumepurchase() {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                // Restores repeatable purchases; only the login fields and the standard fields are
                // signed.
                List<String> listParams = getParamsList(true);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserResumepurchase).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            // The decrypted data is parsed as a JSON array, so Unity receives
                            // "data" as a list; a decrypted object instead of an array makes
                            // parseArray throw.
                            jsonObject1.put("data",JSON.parseArray(data));
                            LogUtils.e(jsonObject1.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserResumepurchase", jsonObject1.toString());
                        } else {
                            LogUtils.e(response.failed());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserResumepurchase", response.failed());
                        }
                    }
                });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }


    /*
     *  接口名称：重复购买
     *  功能描述：用户重复购买的商品恢复，此方法仅适用于重复购买的商品
     *  userResumepurchase
     *  @param netCallBack 回调数据
     * */
    public static void userResumepurchase(NetCallBack netCallBack) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Same request and array handling as the Unity overload, reported through
                // netCallBack when it is non-null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserResumepurchase).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseArray(data));
                            LogUtils.e(jsonObject1.toString());
                            if (netCallBack != null){
                                netCallBack.success(jsonObject1.toString());
                            }
                        } else {
                            LogUtils.e(response.failed());
                            if (netCallBack != null){
                                netCallBack.failed(response.failed());
                            }
                        }
                    }
                });
            } else {
                if (netCallBack != null){
                    netCallBack.failed("请先登录");
                }
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：充值发货
     *  功能描述：向服务器发起确认收到支付请求
     *  userConsume
     *  @param goodsid    商品ID,用于确定购买的商品
     *  @param orderid    支付回调数据中获得的应用内支付流水订单号
     * */
    public static void userConsume(String goodsid, String orderid) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Confirms delivery for one order: goods id and order id both go into the body and
                // the sign input along with the login fields.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsid", goodsid);
                jsonObject.put("orderid", orderid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                // For goods id "g7" and order id "o42", the sign input holds "g7", "o42", user id,
                // token, nonce, timestamp, game id and secret before getParamsList sorts it.
                List<String> listParams = getParamsList(true, goodsid, orderid);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserConsume).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserConsume", jsonObject1.toString());
                        } else {
                            LogUtils.e(response.failed());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserConsume", response.failed());
                        }
                    }
                });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：充值发货
     *  功能描述：向服务器发起确认收到支付请求
     *  userConsume
     *  @param goodsid    商品ID,用于确定购买的商品
     *  @param orderid    支付回调数据中获得的应用内支付流水订单号
     *  @param netCallBack 回调数据
     * */
    public static void userConsume(String goodsid, String orderid, NetCallBack netCallBack) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Same confirmation request; the decrypted object or the failure text goes to
                // netCallBack when it is non-null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsid", goodsid);
                jsonObject.put("orderid", orderid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true, goodsid, orderid);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserConsume).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            if (netCallBack != null){
                                netCallBack.success(jsonObject1.toString());
                            }
                        } else {
                            LogUtils.e(response.failed());
                            if (netCallBack != null){
                                netCallBack.failed(response.failed());
                            }
                        }
                    }
                });
            } else {
                if (netCallBack != null) {
                    netCallBack.failed("请先登录");
                }
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：充值查询订单
     *  功能描述：向服务端查询对应充值商品的订单匹配情况，此操作用于同步针对订单的状态
     *  userQueryOrder
     *  @param goodsid    商品ID,用于确定购买的商品
     *  @param orderid    支付回调数据中获得的应用内支付流水订单号
     * */
    public static void userQueryOrder(String goodsid, String orderid) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Same body, sign and decryption as userConsume, but posted to the order query
                // path; the reply goes to the "UserQueryOrder" handler.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsid", goodsid);
                jsonObject.put("orderid", orderid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true, goodsid, orderid);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserQueryOrder).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserQueryOrder", jsonObject1.toString());
                        } else {
                            LogUtils.e(response.failed());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserQueryOrder", response.failed());
                        }
                    }
                });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：充值查询订单
     *  功能描述：向服务端查询对应充值商品的订单匹配情况，此操作用于同步针对订单的状态
     *  userQueryOrder
     *  @param goodsid    商品ID,用于确定购买的商品
     *  @param orderid    支付回调数据中获得的应用内支付流水订单号
     *  @param netCallBack 回调数据
     * */
    public static void userQueryOrder(String goodsid,String orderid,NetCallBack netCallBack){
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Callback form of the order query; a missing login is reported through
                // netCallBack.failed instead of "LoginStatus".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsid", goodsid);
                jsonObject.put("orderid", orderid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true, goodsid, orderid);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserQueryOrder).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            if (netCallBack != null){
                                netCallBack.success(jsonObject1.toString());
                            }
                        } else {
                            LogUtils.e(response.failed());
                            if (netCallBack != null){
                                netCallBack.failed(response.failed());
                            }
                        }
                    }
                });
            } else {
                if (netCallBack != null){
                    netCallBack.failed("请先登录");
                }
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }


    /*
     *  接口名称：用户排行榜
     *  功能描述：从服务器获取当前用户的排行榜数据。
     *  userLeaderboard
     * */
    @Deprecated
    public static void userLeaderBoard() {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Deprecated GET with a hand-built sign sent as query parameters. The reply is
                // only logged: neither success nor failure is sent to Unity, only the
                // not-logged-in case is.
                int timestamp = (int) (System.currentTimeMillis() / 1000);
                String nonce = String.valueOf(System.currentTimeMillis());
                List<String> list = new ArrayList<>();
                list.add(mUserId);
                list.add(mToken);
                list.add(nonce);
                list.add(String.valueOf(timestamp));
                list.add(mGameId);
                list.add(mGameSecret);
                Collections.sort(list);
                String sign = MD5Util.MD5(MD5Util.listToString(list, '&'));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                jsonObject.put("nonce", nonce);
                jsonObject.put("timestamp", timestamp);
                jsonObject.put("gameid", mGameId);
                jsonObject.put("sign", sign);
                String jsonParams = jsonObject.toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                // Parameters travel on the GET query via param(); the data field is read and
                // logged without decryption.
                Kalle.get(UrlConfig.URL_ROOT + UrlConfig.UserLeaderboard)
                        .param("userid", mUserId)
                        .param("token", mToken)
                        .param("nonce", nonce)
                        .param("timestamp", timestamp)
                        .param("gameid", mGameId)
                        .param("sign", sign)
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    LogUtils.e(response.succeed());
                                    JSONObject jsonObject = JSON.parseObject(response.succeed());
                                    String data = jsonObject.getString("data");
                                    LogUtils.e(data);

                                } else {
                                    LogUtils.e(response.failed());
                                }
                            }
                        });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }


    /*
     *  接口名称：用户上传积分
     *  功能描述：用户上传积分到服务器，以便生成排行榜单
     *  userUploadScore
     *  @param score     数值型成绩
     *  @param info      扩展性JSON结构的数据，用户保存游戏成绩时候的扩展性数据
     *  @param rankingid 排行榜ID
     * */
    public static void userUploadScore(int score, String info, String rankingid) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("score", score);
                jsonObject.put("info", info);
                jsonObject.put("rankingid", rankingid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                // The score enters the sign as decimal text, so 1500 signs as "1500" and -5 as
                // "-5"; info is signed exactly as the caller passes it.
                List<String> listParams = getParamsList(true, String.valueOf(score), info, rankingid);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserUploadScore).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            // The upload reply is not decrypted; it is parsed and re-serialized
                            // before going to the "UserUploadScore" handler.
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            LogUtils.e(jsonObject.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserUploadScore", jsonObject.toString());
                        } else {
                            LogUtils.e(response.failed());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserUploadScore", response.failed());
                        }
                    }
                });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }
    /*
     *  接口名称：用户上传积分
     *  功能描述：用户上传积分到服务器，以便生成排行榜单
     *  userUploadScore
     *  @param score     数值型成绩
     *  @param info      扩展性JSON结构的数据，用户保存游戏成绩时候的扩展性数据
     *  @param rankingid 排行榜ID
     *  @param netCallBack 回调数据
     * */
    public static void userUploadScore(int score,String info,String rankingid,NetCallBack netCallBack){
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Same upload request; the reply goes to netCallBack without decryption.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("score", score);
                jsonObject.put("info", info);
                jsonObject.put("rankingid", rankingid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true, String.valueOf(score), info, rankingid);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserUploadScore).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            LogUtils.e(jsonObject.toString());
                            if (netCallBack != null){
                                netCallBack.success(jsonObject.toString());
                            }
                        } else {
                            LogUtils.e(response.failed());
                            if (netCallBack != null){
                                netCallBack.failed(response.failed());
                            }
                        }
                    }
                });
            } else {
                if (netCallBack != null){
                    netCallBack.failed("请先登录");
                }
            }
        }else{
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     * 接口名称：用户查询对应积分榜的信息
     * 功能描述：根据排行榜ID查询用户保存的积分和信息
     * userGetUserRank
     *  @param rankingid 排行榜ID
     * */
    public static void userGetUserRank(String rankingid) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Queries the user's entry on one ranking; the reply is decrypted with the
                // token-plus-secret key and parsed as an object.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("rankingid", rankingid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true, rankingid);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserGetUserRank).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserGetUserRank", jsonObject1.toString());
                        } else {
                            LogUtils.e(response.failed());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserGetUserRank", response.failed());
                        }
                    }
                });
            } else {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            }
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     * 接口名称：用户查询对应积分榜的信息
     * 功能描述：根据排行榜ID查询用户保存的积分和信息
     * userGetUserRank
     *  @param rankingid 排行榜ID
     *  @param netCallBack 回调数据
     * */
    public static void userGetUserRank(String rankingid,NetCallBack netCallBack){
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mToken)) {
                // Same ranking query; the decrypted object or the failure text goes to netCallBack
                // when it is non-null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("rankingid", rankingid);
                jsonObject.put("userid", mUserId);
                jsonObject.put("token", mToken);
                List<String> listParams = getParamsList(true, rankingid);
                String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
                Charset charset = Charset.forName("utf-8");
                JsonBody body = new JsonBody(jsonParams, charset);
                Kalle.post(UrlConfig.URL_ROOT + UrlConfig.UserGetUserRank).body(body).perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String key = mToken.substring(0, 4) + mGameSecret.substring(0, 4);
                            JSONObject jsonObject = JSON.parseObject(response.succeed());
                            String encryptString = jsonObject.getString("data");
                            String data = MD5Util.decrypt(key, encryptString);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("code","200");
                            jsonObject1.put("data",JSON.parseObject(data));
                            LogUtils.e(jsonObject1.toString());
                            if (netCallBack != null){
                                netCallBack.success(jsonObject1.toString());
                            }
                        } else {
                            LogUtils.e(response.failed());
                            if (netCallBack != null){
                                netCallBack.failed(response.failed());
                            }
                        }
                    }
                });
            } else {
                if (netCallBack != null){
                    netCallBack.failed("请先登录");
                }
            }
        }else{
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：用户反馈问题
     *  功能描述：用户反馈应用问题到服务器，以便统一反馈，统一管理。
     *  feedbackSubmit
     *  @param msg            反馈信息主体
     *  @param contact        联系方式
     *  @param documentinfo   证据文档信息
     * */
    public static void feedbackSubmit(String msg, String contact, String documentinfo) {
        // Unlike the other endpoints, a missing init here sends a message to the Unity
        // "feedbackSubmit" handler instead of throwing.
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            // The request is rejected only when all three fields are empty; any one of them filled
            // in is enough to send.
            if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(contact) && TextUtils.isEmpty(documentinfo)) {
                UnityPlayerBridge.sendMsg(UNITY_OBJECT, "feedbackSubmit", "用户未填写任何信息");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            jsonObject.put("contact", contact);
            jsonObject.put("documentinfo", documentinfo);
            // appVer here is the app's version code as text, while configSync sends the caller's
            // version string under the same key. These device fields go into the body but not into
            // the sign input.
            jsonObject.put("appVer", String.valueOf(PackageUtils.getVersionCode(mActivity)));
            // Brand and model are joined with no separator; brand "ab" and model "C1" give "abC1".
            jsonObject.put("device", Build.BRAND + Build.MODEL);
            jsonObject.put("countryCode", PackageUtils.getCountryZipCode(mActivity));
            List<String> listParams = getParamsList(false, msg, contact, documentinfo);
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.feedback).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        JSONObject jsonObject = JSON.parseObject(response.succeed());
                        LogUtils.e(jsonObject.toString());
                        // Results go to the "feedBackSubmitComplected" handler, while the
                        // empty-input and no-init messages go to "feedbackSubmit", so the Unity
                        // side needs both handlers.
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "feedBackSubmitComplected", jsonObject.toString());
                    } else {
                        LogUtils.e(response.failed());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "feedBackSubmitComplected", response.failed());
                    }
                }
            });
        } else {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "feedbackSubmit", "未初始化API");
        }
    }


    /*
     *  接口名称：获取活动列表
     *  功能描述：从服务器获取当前活动列表信息
     *  getActivitiesWithChannel
     *  @param channel 渠道名
     *  @param language 用户当前语言
     * */
    public static void getActivitiesWithChannel(String channel, String language) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            // Needs no login; channel and language are signed and the reply is decrypted with the
            // 8-character secret key.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", channel);
            jsonObject.put("language", language);
            List<String> listParams = getParamsList(false, channel, language);
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.getActivitiesWithChannel).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        String key = mGameSecret.substring(0, 8);
                        JSONObject jsonObject = JSON.parseObject(response.succeed());
                        String encryptString = jsonObject.getString("data");
                        String data = MD5Util.decrypt(key, encryptString);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("code","200");
                        // The decrypted data is parsed as an array, so "data" reaches Unity as a
                        // list.
                        jsonObject1.put("data",JSON.parseArray(data));
                        LogUtils.e(jsonObject1.toString());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GetActivitiesWithChannel", jsonObject1.toString());
                    } else {
                        LogUtils.e(response.failed());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GetActivitiesWithChannel", response.failed());
                    }
                }
            });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：获取活动列表
     *  功能描述：从服务器获取当前活动列表信息
     *  getActivitiesWithChannel
     *  @param channel 渠道名
     *  @param language 用户当前语言
     *  @param netCallBack 回调数据
     * */
    public static void getActivitiesWithChannel(String channel, String language,NetCallBack netCallBack){
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", channel);
            jsonObject.put("language", language);
            List<String> listParams = getParamsList(false, channel, language);
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.getActivitiesWithChannel).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        String key = mGameSecret.substring(0, 8);
                        JSONObject jsonObject = JSON.parseObject(response.succeed());
                        String encryptString = jsonObject.getString("data");
                        String data = MD5Util.decrypt(key, encryptString);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("code","200");
                        // Only the callback overload copies "banner" from the outer reply,
                        // undecrypted, into the result; the Unity overload leaves it out.
                        jsonObject1.put("banner",jsonObject.getString("banner"));
                        jsonObject1.put("data",JSON.parseArray(data));
                        LogUtils.e(jsonObject1.toString());
                        if (netCallBack != null){
                            netCallBack.success(jsonObject1.toString());
                        }
                    } else {
                        LogUtils.e(response.failed());
                        if (netCallBack != null){
                            netCallBack.failed(response.failed());
                        }
                    }
                }
            });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }


    /*
     *  接口名称：获取游戏公告
     *  功能描述：从服务器获取当前游戏的公告
     *  gameAnoncementsWithChannel
     *  @param channel  渠道名称
     *  @param version  游戏版本
     *  @param language 用户当前语言
     * */
    public static void gameAnoncementsWithChannel(String channel, String version, String language) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            // The sign input is sorted, so passing channel, version and language in this order
            // does not affect the signature.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", channel);
            jsonObject.put("language", language);
            jsonObject.put("version", version);
            List<String> listParams = getParamsList(false, channel, version, language);
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.gameAnoncementsWithChannel).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        String key = mGameSecret.substring(0, 8);
                        JSONObject jsonObject = JSON.parseObject(response.succeed());
                        String encryptString = jsonObject.getString("data");
                        String data = MD5Util.decrypt(key, encryptString);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("code","200");
                        // Announcements arrive as an array after decryption with the 8-character
                        // secret key.
                        jsonObject1.put("data",JSON.parseArray(data));
                        LogUtils.e(jsonObject1.toString());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GameAnoncementsWithChannel", jsonObject1.toString());
                    } else {
                        LogUtils.e(response.failed());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GameAnoncementsWithChannel", response.failed());
                    }
                }
            });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：资源码兑换
     *  功能描述：资源码消费，返回兑换的物品信息、类型和状态
     *  redeemConsume
     *  @param channel      渠道
     *  @param redeemcode   兑换码
     * */
    public static void redeemConsume(String channel, String redeemcode) {
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
            // Signs channel and code together and posts to the RedeemConsume path, unlike
            // dedeemConsume, which signs only the code.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", channel);
            jsonObject.put("redeemcode", redeemcode);
            List<String> listParams = getParamsList(false, channel, redeemcode);
            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.RedeemConsume).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        String key = mGameSecret.substring(0, 8);
                        JSONObject jsonObject = JSON.parseObject(response.succeed());
                        String encryptString = jsonObject.getString("data");
                        String data = MD5Util.decrypt(key, encryptString);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("code","200");
                        // The decrypted text is mapped into RedeemConsumeBean and rebuilt with the
                        // keys Goodsinfo, Type and Status. A null goodsinfo is written as the text
                        // "null" so the key is always present. If the bean itself is null, no
                        // "data" key is added and Unity receives only code "200".
                        RedeemConsumeBean redeemConsumeBean = JSON.parseObject(data, RedeemConsumeBean.class);
                        if (redeemConsumeBean != null){
                            JSONObject json = new JSONObject();
                            if (redeemConsumeBean.getGoodsinfo() == null){
                                json.put("Goodsinfo","null");
                            }else{
                                json.put("Goodsinfo",redeemConsumeBean.getGoodsinfo());
                            }
                            json.put("Type",redeemConsumeBean.getType());
                            json.put("Status",redeemConsumeBean.getStatus());
                            // JSON.parse of the serialized map embeds it as a nested JSON value
                            // under "data" rather than as a quoted string.
                            jsonObject1.put("data",JSON.parse(json.toJSONString()));
                        }
                        LogUtils.e(jsonObject1.toString());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "RedeemConsume", jsonObject1.toString());
                    } else {
                        LogUtils.e(response.failed());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "RedeemConsume", response.failed());
                    }
                }
            });
        } else {
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  接口名称：用户支付上报
     *  功能描述：向服务器上报支付设备信息（imei、androidid、oaid、mac、os）
     * */
    public static void payrecordSubmit(){
        if (!TextUtils.isEmpty(mGameId) && !TextUtils.isEmpty(mGameSecret)) {
        JSONObject jsonObject = new JSONObject();
        List<String> listParams ;
            // With READ_PHONE_STATE granted, imei and androidid are added; without it only oaid,
            // mac and os are sent. mActivity is set whenever the id and secret are, because init
            // assigns them together.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                jsonObject.put("imei", PhoneUtils.getIMEI());
                jsonObject.put("androidid", PhoneUtils.getDeviceId());
                jsonObject.put("oaid",mOAID);
                jsonObject.put("mac", PhoneUtils.getMacFromHardware(mActivity));
                jsonObject.put("os", "android");
                // Each PhoneUtils getter is called again for the sign input. Any empty or null
                // value, such as an OAID not yet delivered, is dropped from the sign by
                // getParamsList, and fastjson leaves null fields out of the serialized body.
                listParams = getParamsList(false, PhoneUtils.getIMEI(), PhoneUtils.getDeviceId(),mOAID, PhoneUtils.getMacFromHardware(mActivity), "android");
            }else{
                jsonObject.put("oaid",mOAID);
                jsonObject.put("mac", PhoneUtils.getMacFromHardware(mActivity));
                jsonObject.put("os", "android");
                listParams = getParamsList(false,mOAID,PhoneUtils.getMacFromHardware(mActivity),"android");
            }

            String jsonParams = getParamsJsonObject(jsonObject, listParams).toJSONString();
            Charset charset = Charset.forName("utf-8");
            JsonBody body = new JsonBody(jsonParams, charset);
            Kalle.post(UrlConfig.URL_ROOT + UrlConfig.PayrecordSubmit).body(body).perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        try {
                            // The reply is only validated and re-serialized with org.json, not
                            // decrypted; a parse error sends a fixed text to the same handler.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response.succeed());
                            LogUtils.e(jsonObject.toString());
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "payrecordSubmit", jsonObject.toString());
                        } catch (JSONException e) {
                            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "payrecordSubmit", "Json解析异常");
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.e(response.failed());
                        UnityPlayerBridge.sendMsg(UNITY_OBJECT, "payrecordSubmit", response.failed());
                    }
                }
            });
        }else{
            throw new NullPointerException("初始化参数有空");
        }
    }

    /*
     *  功能名称：update
     *  功能描述：获取版本更新
     * */
    public static void update(Activity context, String msg, String apkurl) {
        // Shows a dialog holding msg with Close and Sure buttons. A null context or an empty url
        // or message only logs and returns, so nothing is shown and the caller is not told.
        if (context == null) {
            LogUtils.e("activity为空");
            return;
        }
        if (TextUtils.isEmpty(apkurl) || TextUtils.isEmpty(msg)){
            LogUtils.e("返回的数据为空");
            return;
        }
        Dialog dialog = new Dialog(context);
        // Not cancelable, so the back key and outside taps leave it open; only the two buttons
        // close it.
        dialog.setCancelable(false);
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView buttonClose = new TextView(context);
        buttonClose.setText("关闭");
        buttonClose.setTextSize(20);
        buttonClose.setTextColor(Color.parseColor("#D81B60"));
        buttonClose.setBackgroundColor(Color.parseColor("#ffffff"));
        buttonClose.setPadding(UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 5),
                UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 5));
        buttonClose.setGravity(Gravity.CENTER);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView buttonSure = new TextView(context);
        buttonSure.setText("确定");
        buttonSure.setTextSize(20);
        buttonSure.setPadding(UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 5),
                UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 5));
        buttonSure.setGravity(Gravity.CENTER);
        buttonSure.setTextColor(Color.parseColor("#D81B60"));
        buttonSure.setBackgroundColor(Color.parseColor("#ffffff"));
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sure starts the APK download through DownloadUtil and then dismisses the dialog
                // right away, so onEnd's dismiss finds it already closed; the other download
                // events are only logged.
                DownloadUtil.downloadApk(context, apkurl, new DownloadCallBack() {
                    @Override
                    public void onStart() {
                        LogUtils.e("Down","start");
                    }

                    @Override
                    public void onFinish(String path) {
                        LogUtils.e("Down","finish:"+path);
                    }

                    @Override
                    public void onException(Exception e) {
                        LogUtils.e("Down","onException"+e.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e("Down","onCancel");
                    }

                    @Override
                    public void onEnd() {
                        LogUtils.e("Down","onEnd");
                        dialog.dismiss();
                    }

                    @Override
                    public void onProgress(int progress, long netSpeed, long writeSpeed) {
                        LogUtils.e("Down","onProgress:"+progress);
                    }
                });
                dialog.dismiss();
            }
        });
        // Both buttons share one 100 by 40 dp layout, converted to pixels through UIUtils.dip2px,
        // and sit side by side with Close on the left.
        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(UIUtils.dip2px(context, 100),
                UIUtils.dip2px(context, 40));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(buttonClose, linearParams);
        linearLayout.addView(buttonSure, linearParams);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setPadding(UIUtils.dip2px(context, 15), UIUtils.dip2px(context, 15),
                UIUtils.dip2px(context, 15), UIUtils.dip2px(context, 15));
        TextView textView = new TextView(context);
        textView.setTextSize(18);
        textView.setText(msg);
        textView.setTextColor(Color.parseColor("#000000"));
        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout2.addView(textView, textParams);
        // The outer vertical layout puts the message text above the button row, with 15 dp padding
        // on every side.
        linearLayout2.addView(linearLayout, params);
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(linearLayout2, params1);
        dialog.show();
    }


    /**
     * Produces the three values every signed request needs, in a fixed order: nonce, timestamp,
     * then sign. getParamsJsonObject reads them by index, so this order must not change.
     */
    public static List<String> getParamsList(boolean isLogin, String... params) {
        // Seconds since the epoch cut to int; a clock reading of 5000123 ms gives 5000.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        // The nonce is the millisecond count followed by three characters from
        // MD5Util.getRandomString, for example "5000123" plus three extra characters.
        String nonce = System.currentTimeMillis() + MD5Util.getRandomString(3);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list on which the
        // add and remove calls below would throw UnsupportedOperationException.
        List<String> list = new ArrayList<>(Arrays.asList(params));
        if (isLogin) {
            list.add(mUserId);
            list.add(mToken);
        }
        list.add(nonce);
        list.add(String.valueOf(timestamp));
        list.add(mGameId);
        list.add(mGameSecret);
        // Null and empty entries are removed through the iterator, which avoids
        // ConcurrentModificationException and keeps nulls out of the sort, where compareTo would
        // throw.
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            if (TextUtils.isEmpty(s)) {
                iterator.remove();
            }
        }
        // With params "10" and "2", isLogin false, game id "g", secret "s", nonce "5000123ab" and
        // timestamp "5000", the sorted list is "10", "2", "5000", "5000123ab", "g", "s". "5000"
        // precedes "5000123ab" because a prefix sorts first.
        Collections.sort(list);
        // The sorted values are joined with '&' by MD5Util.listToString and hashed. The secret
        // takes part in the hash but is not among the values returned.
        String sign = MD5Util.MD5(MD5Util.listToString(list, '&'));
        List<String> listParams = new ArrayList<>();
        listParams.add(nonce);
        listParams.add(String.valueOf(timestamp));
        listParams.add(sign);
        return listParams;
    }

    /**
     * Accepts null and then starts from an empty object; otherwise it adds the four fields to the
     * same object it was given and returns it.
     */
    public static JSONObject getParamsJsonObject(JSONObject jsonObject, List<String> listParams) {
        if (jsonObject == null){
            jsonObject = new JSONObject();
        }
        // listParams must hold at least three entries in getParamsList order, or get throws
        // IndexOutOfBoundsException. Integer.valueOf turns the timestamp text back into a number,
        // so "5000" is sent as 5000.
        LogUtils.e("getParamsJsonObject","nonce:"+listParams.get(0)+"--timestamp:"+Integer.valueOf(listParams.get(1))+"---sign:"+listParams.get(2));
        jsonObject.put("nonce", listParams.get(0));
        jsonObject.put("timestamp", Integer.valueOf(listParams.get(1)));
        // gameid is written from the static field at this moment, and the secret that went into
        // the sign is never put into the body.
        jsonObject.put("gameid", mGameId);
        jsonObject.put("sign", listParams.get(2));
        return jsonObject;
    }

}
