/*
 * Runs QQ and WeChat sign-in for a Unity game and reports each result as a JSON string through
 * UnityPlayerBridge.sendMsg, using "loginUseQQComplete" or "loginUseWxComplete" on the
 * UNITY_OBJECT object. For QQ, loginWithQQ creates the Tencent instance on the main thread and
 * logs in. When login completes it stores the token and openid in mTencent, then fetches the
 * user's profile, and each final callback reports a result and finishes the given activity. For
 * WeChat, loginWx registers the API, keeps the app id and secret in static fields and sends an
 * auth request. The public getWXLoginSuccess and getWXLoginError methods report the outcome to
 * Unity.
 */
package com.solnevik.cn.core;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.solnevik.cn.core.bean.QQUserBean;
import com.solnevik.cn.core.login.QQLoginActivity;
import com.solnevik.cn.core.utils.LogUtils;
import com.solnevik.core.UnityPlayerBridge;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    public static Tencent mTencent;
    /**
     * Public and static, so code outside loginWithQQ can pass it the QQ login result.
     */
    public static IUiListener uiListener;

    public static IWXAPI api;

    public static String wxAppSecret;
    public static String wxAppId;

    /**
     * Written in the login callback and read by the profile callback, since the profile response
     * is sent together with this id.
     */
    private static String openId;

    public static Tencent getTencent() {
        return mTencent;
    }

    public static IWXAPI getWxApi() {
        return api;
    }

    /**
     * QQ登录
     *
     * @param activity
     * @param appId          appId
     * @param appAuthorities appAuthorities
     */
    public static void loginWithQQ(Activity activity, String appId, final String appAuthorities) {
        // Posting to the main looper runs the SDK calls on the UI thread, whichever thread the
        // caller is on.
        Handler mMainThreadHandler = new Handler(activity.getMainLooper());
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mTencent = Tencent.createInstance(appId, activity, appAuthorities);
                uiListener = new IUiListener() {
                    @Override
                    public void onError(UiError uiError) {
                        LogUtils.e(uiError.errorMessage + "---" + uiError.errorDetail);
                        getQQLoginError(uiError.errorMessage);
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {
                        getQQLoginError("用户取消");
                        activity.finish();
                    }


                    @Override
                    public void onComplete(Object o) {
                        JSONObject response = (JSONObject) o;
                        try {
                            String token = response.getString("access_token");
                            String expires = response.getString("expires_in");
                            openId = response.getString("openid");
                            // The token and openid are set only when all three values are present,
                            // but the profile request below still runs either way.
                            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                                    && !TextUtils.isEmpty(openId)) {
                                mTencent.setAccessToken(token, expires);
                                mTencent.setOpenId(openId);
                                LogUtils.e(openId);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        IUiListener listener = new IUiListener() {
                            @Override
                            public void onError(UiError e) {
                                getQQLoginError(e.errorMessage);
                                activity.finish();
                            }

                            @Override
                            public void onComplete(final Object response) {
                                LogUtils.e("QQ用户信息", response.toString());
                                getQQLoginSuccess((JSONObject) response, openId);
                                activity.finish();
                            }

                            @Override
                            public void onCancel() {
                                getQQLoginError("用户取消");
                                activity.finish();
                            }
                        };
                        UserInfo mInfo = new UserInfo(activity, mTencent.getQQToken());
                        mInfo.getUserInfo(listener);
                    }
                };
                // A still-valid session is logged out first, so a fresh QQ login always runs.
                if (!mTencent.isSessionValid()) {
                    mTencent.login(activity, "all", uiListener);
                } else {
                    mTencent.logout(activity);
                    mTencent.login(activity, "all", uiListener);
                }
            }
        });
    }

    public static void loginQQ(Activity activity, String appId) {
        // Delegates to QQLoginActivity.jump with the activity and app id.
        QQLoginActivity.jump(activity, appId);
    }

    /**
     * 微信登录
     *
     * @param activity
     * @param appId     appId
     * @param appSecret appSecret
     */
    public static void loginWx(Activity activity, String appId, String appSecret) {
        Handler mainThreadHandler = new Handler(activity.getMainLooper());
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                api = WXAPIFactory.createWXAPI(activity, appId, true);
                api.registerApp(appId);
                // The app id and secret are kept in static fields for later use.
                wxAppSecret = appSecret;
                wxAppId = appId;
                SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks for permission to read the user's profile; the
                // state string is sent with the request and comes back with the response.
                req.scope = "snsapi_userinfo";
                req.state = "SampleGames";
                api.sendReq(req);
            }
        });
    }

    private static void getQQLoginError(String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Errors use Code "-1" and successes "200", both as strings, on both channels.
            jsonObject.put("Code", "-1");

            jsonObject.put("Msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(jsonObject.toString());
        UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "loginUseQQComplete", jsonObject.toString());
    }

    private static void getQQLoginSuccess(JSONObject response, String openId) {
        // The profile JSON is parsed with fastjson into QQUserBean; UserID comes from the login
        // openid, not from the profile.
        QQUserBean qqUserBean = JSON.parseObject(response.toString(), QQUserBean.class);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", openId);
            jsonObject.put("UserName", qqUserBean.getNickname());
            jsonObject.put("UserEmail", "");
            jsonObject.put("PictureURL", qqUserBean.getFigureurl_qq_1());
            jsonObject.put("Code", "200");
            jsonObject.put("Msg", "QQ用户信息获取成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(jsonObject.toString());
        UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "loginUseQQComplete", jsonObject.toString());
    }

    public static void getWXLoginError(String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Code", "-1");

            jsonObject.put("Msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(jsonObject.toString());
        UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "loginUseWxComplete", jsonObject.toString());
    }

    public static void getWXLoginSuccess(JSONObject response) {

        JSONObject jsonObject = new JSONObject();
        try {

            // getString throws JSONException when a key is missing, and that sends an error to
            // Unity in place of a success.
            String headimgurl = response.getString("headimgurl");

            String nickname = response.getString("nickname");
            String unionid = response.getString("unionid");
            if (!TextUtils.isEmpty(nickname)) {
                // Reads the nickname as ISO-8859-1 bytes and decodes them as UTF-8, which undoes
                // UTF-8 text read as Latin-1: "ä½ " (bytes E4 BD A0) becomes "你".
                nickname = new String(nickname.getBytes("ISO-8859-1"), "UTF-8");
            }
            jsonObject.put("UserID", unionid);
            jsonObject.put("UserName", nickname);
            jsonObject.put("UserEmail", "");
            jsonObject.put("PictureURL", headimgurl);
            jsonObject.put("Code", "200");
            jsonObject.put("Msg", "微信用户信息获取成功");
            // The success message is sent only after every field is read, so a failure sends just
            // the error.
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "loginUseWxComplete", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LoginManager.getWXLoginError(e.getLocalizedMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LoginManager.getWXLoginError(e.getLocalizedMessage());
        }

        // Logs the object even after a failure, so the log may show it partly filled or empty.
        LogUtils.e(jsonObject.toString());
    }
}
