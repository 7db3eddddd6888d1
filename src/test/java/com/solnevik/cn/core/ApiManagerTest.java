/*
 * Robolectric tests that run ApiManager against a local GameServiceStub, started for each test
 * with the same game ID and secret. setUp points ApiManager at the stub's URL. Each API call is
 * checked through the message it sends to Unity, read with Robo.unity, or through a Robo.Result
 * whose await returns the reply text from either the success or the failure path. The tests cover
 * the shared request headers, login and the saved user, config and archive sync, orders and
 * payment, scores, feedback, activities and notices, redeem codes, the device report, the request
 * signature and DES decoding.
 */
package com.solnevik.cn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.cn.core.utils.LogUtils;
import com.solnevik.cn.core.utils.MD5Util;
import com.solnevik.cn.core.utils.SPUtils;
import com.solnevik.cn.core.webview.PayActivity;
import com.unity3d.player.UnityPlayer;
import com.yanzhenjie.kalle.Kalle;

import gameservice.GameServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    private static final String GAME = "game-7";
    private static final String SECRET = "s3cretKey-for-game-7";

    private GameServiceStub server;
    private String url;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameServiceStub(GAME, SECRET);
        url = server.start();
        activity = Robo.gameActivity();
        // init runs before every test, so each one starts with headers and server URL set for this
        // stub.
        ApiManager.init(activity, GAME, SECRET, url);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject unity(String method) {
        return JSON.parseObject(Robo.unity(method));
    }

    private String login() {
        // Login without a callback sends its reply to Unity as UserLogin, whose data.userid is
        // returned.
        ApiManager.userLogin("device-1", 1, "Tom", "icon.png");
        return unity("UserLogin").getJSONObject("data").getString("userid");
    }

    @Test
    public void initSetsHeadersAndRestoresTheSavedLogin() {
        Map<String, String> headers = Kalle.getConfig().getHeaders();
        // init fills Kalle's global headers: the library version, the OS release and a non-empty
        // oaid.
        assertEquals("1.1.3", headers.get("av"));
        assertEquals(Build.VERSION.RELEASE, headers.get("ov"));
        assertFalse(headers.get("oaid").isEmpty());

        login();
        String userId = SPUtils.getInstance().getString("USER_ID");
        String token = SPUtils.getInstance().getString("TOKEN");
        // Clearing the saved pair and calling init again leaves ApiManager without a user, so the
        // heartbeat fails with the not-logged-in message.
        SPUtils.getInstance().put("USER_ID", "");
        SPUtils.getInstance().put("TOKEN", "");
        ApiManager.init(activity, GAME, SECRET, url);
        Robo.Result loggedOut = new Robo.Result();
        ApiManager.userHeartbeat(loggedOut);
        assertEquals("请先登录", loggedOut.await());

        // Putting the pair back and calling init again restores the session from preferences
        // alone, with no new login.
        SPUtils.getInstance().put("USER_ID", userId);
        SPUtils.getInstance().put("TOKEN", token);
        ApiManager.init(activity, GAME, SECRET, url);
        Robo.Result restored = new Robo.Result();
        ApiManager.userHeartbeat(restored);
        assertEquals(userId, JSON.parseObject(restored.await()).getJSONObject("data").getString("userid"));
    }

    @Test
    public void userLoginSavesTheUserInBothForms() {
        String userId = login();
        JSONObject data = unity("UserLogin").getJSONObject("data");
        assertEquals("200", unity("UserLogin").getString("code"));
        assertTrue(data.getString("tokenid").length() >= 4);
        // Login saves USER_ID and TOKEN in preferences as well as sending the reply to Unity.
        assertEquals(userId, SPUtils.getInstance().getString("USER_ID"));

        Robo.Result again = new Robo.Result();
        // Logging in again with the same device gives the same user, and the newer token replaces
        // the saved one.
        ApiManager.userLogin("device-1", 1, "Tom", "icon.png", again);
        assertEquals(userId, JSON.parseObject(again.await()).getJSONObject("data").getString("userid"));
        assertEquals(JSON.parseObject(again.success).getJSONObject("data").getString("tokenid"),
                SPUtils.getInstance().getString("TOKEN"));
    }

    @Test
    public void userLoginTestPostsASignedFormAndSavesTheUser() {
        // The test variant of login posts a signed form and saves the user in the same way.
        ApiManager.userLoginTest("device-1", 1, "Tom", "icon.png");
        JSONObject answer = unity("UserLogin");
        assertEquals("200", answer.getString("code"));
        assertEquals(answer.getJSONObject("data").getString("userid"), SPUtils.getInstance().getString("USER_ID"));
    }

    @Test
    public void callerMistakesAreReportedAsWritten() {
        // With no user logged in, userSync answers Unity on LoginStatus with 0.
        ApiManager.userSync("{}", 1);
        assertEquals("0", Robo.unity("LoginStatus"));
        Robo.Result notLoggedIn = new Robo.Result();
        ApiManager.userOrder("gem", notLoggedIn, null);
        assertEquals("请先登录", notLoggedIn.await());

        Robo.Result noDevice = new Robo.Result();
        ApiManager.userLogin("", 1, "Tom", "", noDevice);
        assertEquals("设备ID不能为空", noDevice.failed);

        // Feedback with every field empty is reported under feedbackSubmit, while a successful
        // submission uses feedBackSubmitComplected.
        ApiManager.feedbackSubmit("", null, "");
        assertEquals("用户未填写任何信息", Robo.unity("feedbackSubmit"));

        // A cleared game ID makes the next call throw a NullPointerException with the message
        // checked below.
        ApiManager.mGameId = null;
        try {
            ApiManager.configSync("1.0", 0);
            fail("a call before init must throw");
        } catch (NullPointerException e) {
            assertEquals("初始化参数有空", e.getMessage());
        }
    }

    @Test
    public void configSyncDecryptsTheGameConfig() {
        // The stub's config comes back decrypted: Unity sees the plain JSON under data.Map.ads
        // with Lastver 1, and the callback form returns the same data.
        server.putConfig("ads", "{\"TTappid\":\"5001\"}");
        ApiManager.configSync("1.0", 0);
        JSONObject data = unity("ConfigSync").getJSONObject("data");
        assertEquals(1, data.getIntValue("Lastver"));
        assertEquals("{\"TTappid\":\"5001\"}", data.getJSONObject("Map").getString("ads"));

        Robo.Result result = new Robo.Result();
        ApiManager.configSync("1.0", 0, result);
        assertEquals(data, JSON.parseObject(result.await()).getJSONObject("data"));
    }

    @Test
    public void archiveIsStoredAndAnsweredDecrypted() {
        login();
        // The stored archive is answered decrypted, together with its version 2.
        ApiManager.userSync("{\"level\":3}", 2);
        JSONObject data = unity("UserSync").getJSONObject("data");
        assertEquals("{\"level\":3}", data.getString("archive"));
        assertEquals(2, data.getIntValue("archiveVersion"));

        ApiManager.userSyncStream("{\"level\":4}", 3);
        assertEquals(3, unity("UserSyncStream").getJSONObject("data").getIntValue("archiveVersion"));

        Robo.Result older = new Robo.Result();
        // Syncing an older version returns the stored newer archive, level 4, instead of replacing
        // it.
        ApiManager.userSync("{\"level\":1}", 1, older);
        assertEquals("{\"level\":4}", JSON.parseObject(older.await()).getJSONObject("data").getString("archive"));
    }

    @Test
    public void heartbeatAnswerReachesUnity() {
        String userId = login();
        ApiManager.userHeartbeat();
        JSONObject answer = unity("UserHeartbeat");
        assertEquals(200, answer.getIntValue("code"));
        assertEquals(userId, answer.getJSONObject("data").getString("userid"));
    }

    @Test
    public void ordersOpenThePayPageAndTrackTheirState() {
        login();
        // Creating an order starts PayActivity rather than answering at once, so the test waits
        // for the started activity.
        ApiManager.userOrder("gem", null, new Robo.Result());
        Robo.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        String orderId = pay.getStringExtra("orderId");
        assertEquals(url + "/pay?orderid=" + orderId, pay.getStringExtra("startUrl"));
        assertEquals(url + "/pay/return", pay.getStringExtra("endUrl"));

        ApiManager.userQueryOrder("gem", orderId);
        assertEquals("unpaid", unity("UserQueryOrder").getJSONObject("data").getString("status"));
        ApiManager.userConsume("gem", orderId);
        // Consuming an order that is still unpaid fails with code 4006.
        assertEquals(4006, unity("UserConsume").getIntValue("code"));

        // Once the stub marks the order paid, it appears in the resume-purchase list and can be
        // consumed.
        server.markPaid(orderId);
        ApiManager.userResumepurchase();
        JSONArray owed = unity("UserResumepurchase").getJSONArray("data");
        assertEquals(orderId, owed.getJSONObject(0).getString("orderid"));
        Robo.Result consumed = new Robo.Result();
        ApiManager.userConsume("gem", orderId, consumed);
        assertEquals("consumed", JSON.parseObject(consumed.await()).getJSONObject("data").getString("status"));
    }

    @Test
    public void channelPayOrderAndAppVersionReachUnity() {
        login();
        ApiManager.channelPayOrder(3, "gem");
        JSONObject order = unity("ChannelpayOrder").getJSONObject("data");
        assertEquals("gem", order.getString("goodsid"));
        assertEquals("3", order.getString("channel"));
        Robo.Result noGoods = new Robo.Result();
        ApiManager.channelPayOrder(3, "", noGoods);
        // An empty goods ID gives code 4006 while success stays null, so the reply came through
        // the failure path.
        assertEquals(4006, JSON.parseObject(noGoods.await()).getIntValue("code"));
        assertNull(noGoods.success);

        server.setAppVersion("3", new JSONObject().fluentPut("versionName", "1.2.0").fluentPut("versionCode", 120));
        ApiManager.channelPayGetAppVersion("3");
        assertEquals(120, unity("ChannelpayGetAppVersion").getJSONObject("data").getIntValue("versionCode"));
    }

    @Test
    public void scoresAreRankedAndTheLeaderboardIsLogged() {
        String userId = login();
        // Score 350 with extra info on the board weekly; as the only player, the user ranks 1.
        ApiManager.userUploadScore(350, "{\"stage\":2}", "weekly");
        assertEquals(350, unity("UserUploadScore").getJSONObject("data").getIntValue("score"));

        Robo.Result rank = new Robo.Result();
        ApiManager.userGetUserRank("weekly", rank);
        JSONObject data = JSON.parseObject(rank.await()).getJSONObject("data");
        assertEquals(1, data.getIntValue("rank"));
        assertEquals("{\"stage\":2}", data.getString("info"));

        // Logging is switched on for the leaderboard call, whose reply the test reads from the
        // log; the wait watches for a line that starts with the board name.
        LogUtils.setLogEnable(true);
        ShadowLog.clear();
        ApiManager.userLeaderBoard();
        Robo.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("{\"weekly\"")));
        // Switched back off so the other tests write nothing to the log.
        LogUtils.setLogEnable(false);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("\"userid\":\"" + userId + "\"")));
    }

    @Test
    public void feedbackReachesTheServer() {
        ApiManager.feedbackSubmit("crash on level 3", "qq:1234", "");
        assertEquals(200, unity("feedBackSubmitComplected").getIntValue("code"));
        JSONObject sent = server.feedback.get(0);
        assertEquals("crash on level 3", sent.getString("msg"));
        // The device field is the brand and the model joined with no separator.
        assertEquals(Build.BRAND + Build.MODEL, sent.getString("device"));
    }

    @Test
    public void activitiesAndNoticesAreDecrypted() {
        // Entries for two channels plus a notice, so the checks show that only the requested
        // channel's entries come back.
        server.addActivity("huawei", "zh", new JSONObject().fluentPut("title", "双倍金币").fluentPut("banner", "b.png"));
        server.addActivity("oppo", "zh", new JSONObject().fluentPut("title", "other channel"));
        server.addNotice("huawei", "zh", new JSONObject().fluentPut("title", "停服维护"));

        ApiManager.getActivitiesWithChannel("huawei", "zh");
        JSONArray activities = unity("GetActivitiesWithChannel").getJSONArray("data");
        assertEquals(1, activities.size());
        assertEquals("双倍金币", activities.getJSONObject(0).getString("title"));
        Robo.Result withBanner = new Robo.Result();
        ApiManager.getActivitiesWithChannel("huawei", "zh", withBanner);
        // The callback form answers with a banner field at the top level rather than the list that
        // goes to Unity.
        assertEquals("b.png", JSON.parseObject(withBanner.await()).getString("banner"));

        ApiManager.gameAnoncementsWithChannel("huawei", "1.1.3", "zh");
        assertEquals("停服维护", unity("GameAnoncementsWithChannel").getJSONArray("data").getJSONObject(0).getString("title"));
    }

    @Test
    public void redeemCodesAreConsumedOnce() {
        server.addRedeemCode("SPRING", "gold*100", 1);
        // The first redemption returns the goods text, type 1 and status 1; the second, through
        // dedeemConsume, returns status 2 and no goods.
        ApiManager.redeemConsume("huawei", "SPRING");
        JSONObject first = unity("RedeemConsume").getJSONObject("data");
        assertEquals("gold*100", first.getString("Goodsinfo"));
        assertEquals(1, first.getIntValue("Type"));
        assertEquals(1, first.getIntValue("Status"));

        Robo.Result again = new Robo.Result();
        ApiManager.dedeemConsume("SPRING", again);
        JSONObject second = JSON.parseObject(again.await()).getJSONObject("data");
        assertEquals(2, second.getIntValue("Status"));
        assertNull(second.getString("Goodsinfo"));

        Robo.Result unknown = new Robo.Result();
        ApiManager.dedeemConsume("NO-SUCH-CODE", unknown);
        // An unknown code fails with 4007 through the failure path, leaving success null.
        assertEquals(4007, JSON.parseObject(unknown.await()).getIntValue("code"));
        assertNull(unknown.success);
    }

    @Test
    public void deviceReportReachesTheServerWithTheImeiWhenAllowed() {
        // Without the phone permission, the report carries the oaid header value but no imei key.
        ApiManager.payrecordSubmit();
        assertEquals(200, unity("payrecordSubmit").getIntValue("code"));
        JSONObject sent = server.deviceReports.get(0);
        assertEquals("android", sent.getString("os"));
        assertEquals(Kalle.getConfig().getHeaders().get("oaid"), sent.getString("oaid"));
        assertFalse(sent.containsKey("imei"));

        // Granting READ_PHONE_STATE, setting a device ID and then calling init again makes the
        // IMEI a header and part of the next report.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        ApiManager.init(activity, GAME, SECRET, url);
        assertEquals("861234567890123", Kalle.getConfig().getHeaders().get("imei"));
        UnityPlayer.messages.clear();
        ApiManager.payrecordSubmit();
        assertEquals(200, unity("payrecordSubmit").getIntValue("code"));
        assertEquals("861234567890123", server.deviceReports.get(1).getString("imei"));
    }

    @Test
    public void signIsTheMd5OfTheSortedNonEmptyValues() throws Exception {
        // Empty and null values are left out of the signature; the first three returned entries
        // are the nonce, the timestamp and the sign.
        List<String> params = ApiManager.getParamsList(false, "b-value", "", null, "a-value");
        String nonce = params.get(0);
        String timestamp = params.get(1);
        // The expected sign is the non-empty values plus nonce, timestamp, game ID and secret,
        // sorted as strings, joined with & and MD5-hashed to 32 lowercase hex digits.
        List<String> values = new ArrayList<>(Arrays.asList("b-value", "a-value", nonce, timestamp, GAME, SECRET));
        Collections.sort(values);
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.join("&", values).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, digest)), params.get(2));
    }

    @Test
    public void decryptReadsDesCbcWithTheKeyAsIv() {
        String plain = "{\"level\":7,\"name\":\"小明\"}";
        // Two key and ciphertext pairs decode to the same text, each with its own key serving as
        // IV; a key paired with the other ciphertext fails and gives null.
        assertEquals(plain, MD5Util.decrypt("secret12", "tFLOS1wWRl6Kg7KfE1CzayS0JLLQo6Qs0GJL87F01aZ="));
        assertEquals(plain, MD5Util.decrypt("a1b2secr", "ij9tuIP7SzV3ASz4a9s4eF5gCzTA6GPfcYBoTplygnw="));
        assertNull(MD5Util.decrypt("a1b2secr", "tFLOS1wWRl6Kg7KfE1CzayS0JLLQo6Qs0GJL87F01aZ="));
    }
}
