/*
 * Drives the QQ and WeChat login paths of LoginManager under Robolectric and checks the JSON that
 * each path sends to Unity, read back through Robo.unity. The QQ tests start the login, take the
 * Intent it fired at the game Activity and build QQLoginActivity from it. The WeChat test passes a
 * hand-made response straight to the success handler.
 */
package com.solnevik.cn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.cn.core.login.QQLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Made fresh for each test by Robo.gameActivity, which also empties the recorded Unity
     * messages, so Robo.unity sees only this test's results.
     */
    private Activity game;

    @Before
    public void setUp() {
        game = Robo.gameActivity();
    }

    /**
     * Fails unless loginQQ started QQLoginActivity, then builds and sets up that screen from the
     * very Intent it was started with, as Android would.
     */
    private QQLoginActivity openQQLogin(String appId) {
        LoginManager.loginQQ(game, appId);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(QQLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QQLoginActivity.class, intent).setup().get();
    }

    @Test
    public void qqLoginSendsTheUserToUnity() {
        QQLoginActivity screen = openQQLogin("101234567");
        JSONObject user = JSON.parseObject(Robo.unity("loginUseQQComplete"));
        assertEquals("200", user.getString("Code"));
        String openId = user.getString("UserID");
        // The test expects a 32-character open id, and a user name made of the fixed prefix plus
        // the first 6 characters of that id.
        assertEquals(32, openId.length());
        assertEquals("QQ用户" + openId.substring(0, 6), user.getString("UserName"));
        assertTrue(user.getString("PictureURL").contains(openId));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void qqErrorReachesUnityWithCodeMinusOne() {
        // An empty appId is the error case: Code -1 with a message about the empty appId, and the
        // screen still finishes.
        QQLoginActivity screen = openQQLogin("");
        JSONObject error = JSON.parseObject(Robo.unity("loginUseQQComplete"));
        assertEquals("-1", error.getString("Code"));
        assertEquals("appId为空", error.getString("Msg"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weChatLoginSendsTheAuthRequestAndTheEntryReportsTheUser() throws Exception {
        LoginManager.loginWx(game, "wx5f3a", "wx-secret");
        // Runs the main-looper work posted by loginWx before the stored id, secret and API object
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wx5f3a", LoginManager.wxAppId);
        assertEquals("wx-secret", LoginManager.wxAppSecret);
        assertTrue(LoginManager.getWxApi() != null);

        // Encodes 小明 as UTF-8 and decodes those bytes as ISO-8859-1, which gives a garbled
        // nickname; the test expects getWXLoginSuccess to turn it back into 小明.
        String asReceived = new String("小明".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        LoginManager.getWXLoginSuccess(new org.json.JSONObject()
                .put("unionid", "o6_bmasdasdsad6_2sgVt7hMZOPfL")
                .put("nickname", asReceived)
                .put("headimgurl", "http://localhost/head/0"));
        JSONObject user = JSON.parseObject(Robo.unity("loginUseWxComplete"));
        assertEquals("200", user.getString("Code"));
        assertEquals("o6_bmasdasdsad6_2sgVt7hMZOPfL", user.getString("UserID"));
        assertEquals("小明", user.getString("UserName"));
        assertEquals("http://localhost/head/0", user.getString("PictureURL"));

        // A response without unionid must be reported as Code -1.
        LoginManager.getWXLoginSuccess(new org.json.JSONObject().put("nickname", "x").put("headimgurl", "y"));
        assertEquals("-1", JSON.parseObject(Robo.unity("loginUseWxComplete")).getString("Code"));
    }
}
