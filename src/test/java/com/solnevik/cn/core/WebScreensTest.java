/*
 * Exercises the web pay screens, the in-game pay overlay, the HTML viewer and the update download
 * against GameServiceStub on a local port. setUp starts the stub, inits ApiManager for game-7 and
 * waits for the UserLogin reply, so later calls follow a finished login. Each test makes the game
 * Activity start a screen and builds that screen from the started Intent with open. It then fires
 * WebViewClient callbacks by hand with chosen URLs and checks what reaches the callback or Unity,
 * and whether the screen finishes.
 */
package com.solnevik.cn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.cn.core.webview.PayActivity;
import com.solnevik.cn.core.webview.WebViewActivity;
import com.solnevik.cn.core.webview.WebViewPayActivity;
import com.solnevik.cn.core.webview.WebViewUtil;
import com.sun.net.httpserver.HttpServer;

import gameservice.GameServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private GameServiceStub server;
    private String url;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = new GameServiceStub("game-7", "s3cretKey-for-game-7");
        url = server.start();
        game = Robo.gameActivity();
        ApiManager.init(game, "game-7", "s3cretKey-for-game-7", url);
        ApiManager.userLogin("device-1", 1, "Tom", "");
        Robo.unity("UserLogin");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen that the game's last startActivity opens, created as Android would. */
    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Starting the screen can follow a network round trip, so the main looper runs until an
        // Intent is queued before the test takes it.
        Robo.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static WebView webView(Activity screen) {
        return screen.findViewById(R.id.webview);
    }

    @Test
    public void payPageReportsSuccessAtTheEndUrlWithAQuery() {
        Robo.Result pay = new Robo.Result();
        ApiManager.userOrder("gem", null, pay);
        // recreate() destroys and rebuilds the screen, as on a configuration change, so the checks
        // below hold for the rebuilt instance.
        PayActivity screen = open(PayActivity.class).recreate().get();
        WebView page = webView(screen);
        String startUrl = shadowOf(page).getLastLoadedUrl();
        // "orderid=" is 8 characters, so this takes everything after it: for .../pay?orderid=42 it
        // gives 42. The next line then checks that the whole start URL is url/pay?orderid=
        // followed by that id.
        String orderId = startUrl.substring(startUrl.indexOf("orderid=") + 8);
        assertEquals(url + "/pay?orderid=" + orderId, startUrl);
        assertEquals("立即支付", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // The end URL with a query is the success case: the callback gets code 0 with the order
        // and goods ids, and the screen closes.
        shadowOf(page).getWebViewClient().onPageFinished(page, url + "/pay/return?orderid=" + orderId + "&status=paid");
        JSONObject result = JSON.parseObject(pay.success);
        assertEquals("0", result.getString("code"));
        assertEquals(orderId, result.getString("orderId"));
        assertEquals("gem", result.getString("goodsId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void endUrlRuleNeedsTheEndUrlAndAQuery() {
        Robo.Result pay = new Robo.Result();
        // The fifth argument is the end URL; with a Robo.Result passed in, the screen opened is
        // PayActivity, which reports to that callback.
        WebViewUtil.pay(game, url + "/pay?orderid=1", "gem", "1", url + "/pay/return", pay);
        PayActivity screen = open(PayActivity.class).get();
        WebView page = webView(screen);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, url + "/pay?orderid=1");
        assertNull(pay.success);
        assertNull(pay.failed);
        assertFalse(screen.isFinishing());

        // The end URL without a query counts as a failure with code -1 and still closes the
        // screen.
        client.onPageFinished(page, url + "/pay/return");
        assertEquals("-1", JSON.parseObject(pay.failed).getString("code"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unityFormSendsCloseBackAndMissingPayAppAsFailures() {
        // Without a callback, the order opens WebViewPayActivity, whose results go to Unity's
        // UserOrder method.
        ApiManager.userOrder("gem");
        WebViewPayActivity screen = open(WebViewPayActivity.class).get();
        screen.findViewById(R.id.close).performClick();
        // Robo.unity returns the newest UserOrder message, so each later read sees the result of
        // its own step.
        JSONObject closed = JSON.parseObject(Robo.unity("UserOrder"));
        assertEquals("-1", closed.getString("code"));
        assertEquals("gem", closed.getString("goodsId"));
        assertTrue(screen.isFinishing());

        WebViewUtil.pay(game, url + "/pay?orderid=2", "gem", "2", url + "/pay/return");
        WebViewPayActivity back = open(WebViewPayActivity.class).get();
        // The back key acts like the close button: order 2 is reported to Unity and the screen
        // finishes.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("2", JSON.parseObject(Robo.unity("UserOrder")).getString("orderId"));
        assertTrue(back.isFinishing());

        // From here Robolectric throws ActivityNotFoundException when no app resolves a started
        // Intent, as on a phone without the pay app.
        shadowOf(game.getApplication()).checkActivities(true);
        WebViewUtil.pay(game, url + "/pay?orderid=3", "gem", "3", url + "/pay/return");
        WebViewPayActivity noApp = open(WebViewPayActivity.class).get();
        WebView page = webView(noApp);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=3"));
        assertEquals("3", JSON.parseObject(Robo.unity("UserOrder")).getString("orderId"));
        assertTrue(noApp.isFinishing());
    }

    @Test
    public void payInsideShowsAnOverlayThatReportsTheQuery() {
        Robo.Result pay = new Robo.Result();
        WebViewUtil.payInside(game, url + "/pay?orderid=4", url + "/pay/return", pay);
        ViewGroup content = game.findViewById(android.R.id.content);
        // payInside adds its overlay as the newest child of the content view, and the WebView is
        // the overlay's second child.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        WebView page = (WebView) overlay.getChildAt(1);
        assertEquals(url + "/pay?orderid=4", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().onPageFinished(page, url + "/pay/return?orderid=4&status=paid");
        // This callback gets only the end URL's query, not JSON, and the overlay is hidden with
        // GONE rather than removed.
        assertEquals("orderid=4&status=paid", pay.success);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void openHtmlShowsThePage() {
        WebViewUtil.openHtml(game, url + "/pay?orderid=5");
        WebViewActivity screen = open(WebViewActivity.class).get();
        assertEquals(url + "/pay?orderid=5", shadowOf(webView(screen)).getLastLoadedUrl());
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());

        WebViewUtil.openHtml(game);
        // With no URL, the viewer loads a space followed by the game id given to ApiManager.init.
        assertEquals(" game-7", shadowOf(webView(open(WebViewActivity.class).get())).getLastLoadedUrl());
    }

    @Test
    public void updateDownloadsTheApkAndStartsTheInstaller() throws Exception {
        byte[] apk = "not really an apk".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below to build the download
        // URL.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        files.start();
        try {
            // An empty message shows no dialog at all.
            ApiManager.update(game, "", "http://127.0.0.1/x.apk");
            assertNull(ShadowDialog.getLatestDialog());

            ApiManager.update(game, "发现新版本", "http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Clicking the confirm button closes the dialog. The install Intent only comes after
            // the download, so the lines below wait for it.
            clickText(dialog.getWindow().getDecorView(), "确定");
            assertFalse(dialog.isShowing());

            Robo.until(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent install = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            Uri uri = install.getData();
            // The file is exposed through the InstallFileprovider authority under apk/test.apk,
            // not under the game.apk name from the URL.
            assertEquals("content://com.solnevik.cn.core.InstallFileprovider/apk/test.apk", uri.toString());
            // Reading the URI back through the content resolver shows that the served bytes were
            // saved unchanged.
            try (InputStream in = game.getContentResolver().openInputStream(uri)) {
                assertEquals("not really an apk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            files.stop(0);
        }
    }

    /**
     * Depth-first search of the view tree that clicks the first TextView whose text equals text
     * exactly and returns performClick's result. A false result lets the parent go on to later
     * siblings, and the search returns false when nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
