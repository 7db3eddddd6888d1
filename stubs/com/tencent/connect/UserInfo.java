/*
 * Stand-in for the QQ SDK (not served by any registry here; sign-in is not rebuilt): answers the
 * signed-in user's info (nickname and picture) on the main thread, or an error without a session.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!token.isSessionValid()) {
            handler.post(() -> listener.onError(new UiError("用户未登录", "no valid session")));
            return;
        }
        final JSONObject info = new JSONObject();
        try {
            info.put("ret", 0);
            info.put("nickname", "QQ用户" + token.getOpenId().substring(0, 6));
            info.put("figureurl_qq_1", "http://localhost/qq/" + token.getAppId() + "/" + token.getOpenId() + "/40");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> listener.onComplete(info));
    }
}
