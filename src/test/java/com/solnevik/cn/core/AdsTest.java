/*
 * Robolectric tests that drive the ad layer inside a game activity from Robo, reading what reached
 * Unity from the UnityPlayer.messages list. Each test starts with initAds, which clears the saved
 * ConfigData, calls AdManager.initAdSdk and waits until ConfigData is non-empty again, so every
 * check reads a freshly written config. The tests follow banner, interstitial and rewarded video
 * ads through load, show, click and close, compare the Unity method names and the listener log in
 * order, and cover the fallback to the default config and a video load moving on to the next slot.
 */
package com.solnevik.cn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.reyun.sdk.ReYunGame;
import com.solnevik.cn.core.banner.Banner;
import com.solnevik.cn.core.bean.ConfigBean;
import com.solnevik.cn.core.callback.BannerAdListener;
import com.solnevik.cn.core.callback.InterstitialAdListener;
import com.solnevik.cn.core.callback.RewardedAdListener;
import com.solnevik.cn.core.interstitial.Interstitial;
import com.solnevik.cn.core.rewardvideo.RewardVideo;
import com.solnevik.cn.core.utils.DataUtil;
import com.solnevik.cn.core.utils.SPUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The video list puts no-fill before 9003, so a video that loads from 9003 shows the loader
     * has moved past the first slot.
     */
    private static final String CONFIG =
            "{\"TTappid\":\"5001\",\"banner\":[\"9001\"],\"page\":[\"9002\"],\"video\":[\"no-fill\",\"9003\"]}";

    private Activity game;
    /**
     * Listener callbacks append short words here, so a test can compare the whole order of events
     * in one assertion.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        game = Robo.gameActivity();
    }

    private void initAds(String configKey, String defaultData) {
        // Clearing ConfigData first lets the wait below tell the new write apart from a config
        // left over from an earlier test.
        SPUtils.getInstance().put("ConfigData", "");
        AdManager.initAdSdk(game, "game-7", "s3cretKey-for-game-7", configKey, defaultData, false);
        // initAdSdk finishes in the background, so this blocks until a config has been saved.
        Robo.until(() -> !SPUtils.getInstance().getString("ConfigData").isEmpty());
    }

    private List<String> unityMethods() {
        List<String> methods = new ArrayList<>();
        // Each recorded message holds the object, method and message in that order, so index 1 is
        // the Unity method name.
        for (String[] message : UnityPlayer.messages) {
            methods.add(message[1]);
        }
        return methods;
    }

    @Test
    public void initAdSdkFallsBackToTheDefaultConfigUnderTheKeyInForce() throws Exception {
        initAds("ads", CONFIG);
        // The default config ends up stored as a one-key map whose value is the config quoted as a
        // JSON string, which is the two-level form DataUtil.getParams reads.
        assertEquals("{\"ads\":" + com.alibaba.fastjson.JSON.toJSONString(CONFIG) + "}",
                SPUtils.getInstance().getString("ConfigData"));
        ConfigBean config = DataUtil.getParams(SPUtils.getInstance().getString("ConfigData"));
        assertEquals("5001", config.getTTappid());
        assertEquals(Arrays.asList("no-fill", "9003"), config.getVideo());

        // Changing the key in force makes the same stored text yield no config.
        AdManager.mConfigKey = "other";
        assertNull(DataUtil.getParams(SPUtils.getInstance().getString("ConfigData")));

        initAds("", CONFIG);
        // An empty key is replaced by defaultConfigKey, and the default config is stored under
        // that key.
        assertEquals("defaultConfigKey", AdManager.mConfigKey);
        assertEquals("9001", DataUtil.getParams(SPUtils.getInstance().getString("ConfigData")).getBanner().get(0));

        // A config server that takes the connection and never answers: the default is used after 3 s.
        ProxySelector original = ProxySelector.getDefault();
        // A backlog of 1 on the loopback address lets the socket take the connection, but nothing
        // ever reads from it or replies.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // HTTP clients that consult ProxySelector now send every request to the silent socket,
            // so the config request hangs.
            ProxySelector.setDefault(ProxySelector.of((InetSocketAddress) silent.getLocalSocketAddress()));
            SPUtils.getInstance().put("ConfigData", "");
            AdManager.initAdSdk(game, "game-7", "s3cretKey-for-game-7", "ads", CONFIG, false);
            // Idling the main looper through 3 seconds of virtual time fires the delayed fallback
            // without a real wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("5001", DataUtil.getParams(SPUtils.getInstance().getString("ConfigData")).getTTappid());
        } finally {
            // Restored in finally so that later tests reach their servers directly even if the
            // assertion fails.
            ProxySelector.setDefault(original);
        }
        SPUtils.getInstance().put("ConfigData", "");
        Robo.until(() -> !SPUtils.getInstance().getString("ConfigData").isEmpty());
    }

    @Test
    public void bannerShowsAtTopOrBottomAndHidesOnDislike() {
        initAds("ads", CONFIG);
        Banner banner = new Banner();
        banner.setBannerAdListener(new BannerListener());
        // true places the banner at the top, as the gravity check shows; Robo.unity returns the
        // message sent with the given method, here the slot ID 9001.
        banner.showBanner(true);
        assertEquals("9001", Robo.unity("onBannerLoaded"));
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner host is the last child added to the activity's content view, and the ad view
        // is its first child.
        ViewGroup frame = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        View ad = frame.getChildAt(0);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);

        UnityPlayer.messages.clear();
        // Showing again with false replaces the previous ad instead of adding a second one, so the
        // host still has one child, now aligned to the bottom.
        banner.showBanner(false);
        Robo.unity("onBannerLoaded");
        assertEquals(1, frame.getChildCount());
        ad = frame.getChildAt(0);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);

        ((ViewGroup) ad).getChildAt(0).performClick();
        // The click on child 0, the ad body, reaches Unity as onBannerClicked with an empty
        // message.
        assertEquals("", Robo.unity("onBannerClicked"));
        ((ViewGroup) ad).getChildAt(1).performClick();
        // Child 1 of the ad view opened this dislike dialog; its first reason row is tapped next.
        Dialog dislike = ShadowDialog.getLatestDialog();
        ViewGroup words = (ViewGroup) ((ViewGroup) dislike.findViewById(android.R.id.content)).getChildAt(0);
        // Choosing a reason closes the dialog and removes the banner, which can happen on a later
        // main-loop pass, hence the wait.
        words.getChildAt(0).performClick();
        Robo.until(() -> frame.getChildCount() == 0);
        assertFalse(dislike.isShowing());
        // Two loads and one click; the dislike adds nothing to the listener log.
        assertEquals(Arrays.asList("loaded", "loaded", "clicked"), heard);
    }

    @Test
    public void interstitialLoadsShowsAndIsSingleUse() {
        initAds("ads", CONFIG);
        Interstitial interstitial = new Interstitial();
        interstitial.setByteDanceInterstitial(new InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onInterstitialFailed(String msg) {
                heard.add("failed " + msg);
            }

            @Override
            public void onInterstitialShown() {
                heard.add("shown");
            }

            @Override
            public void onInterstitialClicked() {
                heard.add("clicked");
            }

            @Override
            public void onInterstitialDismissed() {
                heard.add("dismissed");
            }
        });
        interstitial.loadInterstitialAd();
        // After one queued main-thread task Unity has still heard nothing; the loaded message with
        // slot 9002 arrives later.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(UnityPlayer.messages.isEmpty());
        assertEquals("9002", Robo.unity("onInterstitialLoaded"));
        assertTrue(interstitial.hasInterstitial());

        interstitial.showInterstitialAd();
        Robo.unity("onInterstitialShown");
        // The first child of the dialog's root view holds the ad, whose first child is clicked to
        // report onInterstitialClicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        dialog.dismiss();
        Robo.unity("onInterstitialDismissed");
        // Once dismissed, the interstitial is spent and has to be loaded again.
        assertFalse(interstitial.hasInterstitial());
        assertEquals(Arrays.asList("onInterstitialLoaded", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialDismissed"), unityMethods());
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "dismissed"), heard);

        interstitial.loadInterstitialAd();
        Robo.until(interstitial::hasInterstitial);
        // destroyInterstitial drops a loaded ad without it ever being shown.
        interstitial.destroyInterstitial();
        assertFalse(interstitial.hasInterstitial());

        UnityPlayer.messages.clear();
        interstitial.loadInterstitialAd();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Calling the render-failure callback directly, with code 107, simulates a failed render;
        // after the looper drains, only onInterstitialFailed has reached Unity and no ad is held.
        interstitial.onRenderFail(null, "render failed", 107);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(interstitial.hasInterstitial());
        assertEquals(Arrays.asList("onInterstitialFailed"), unityMethods());
    }

    @Test
    public void rewardedVideoMovesToTheNextIdAndReportsItsEvents() {
        initAds("ads", CONFIG);
        // Statistics are started so that showing the video gets recorded; the last recorded
        // statistics call must be an AdShowEvent naming the position shop.
        StatisticsManager.initStatistics(game, "", "reyun-key", "", "huawei");
        RewardVideo video = new RewardVideo();
        video.setRewardedAdListener(new Listener());
        video.loadRewardedVideoAd();
        // no-fill is skipped and the video from slot 9003 loads.
        assertEquals("9003", Robo.unity("onRewardedVideoLoadSuccess"));
        assertTrue(video.hasRewardVideo());
        video.showRewardedVideoAd("shop");
        Robo.unity("onRewardedVideoClosed");
        assertEquals(Arrays.asList("onRewardedVideoLoadSuccess", "onRewardedVideoStarted", "onRewardedVideoCompleted",
                "onRewardedVideoClosed"), unityMethods());
        assertEquals(Arrays.asList("loaded", "started", "completed", "closed"), heard);
        // A shown video is used up, as with the interstitial.
        assertFalse(video.hasRewardVideo());
        assertTrue(ReYunGame.calls.get(ReYunGame.calls.size() - 1).startsWith("setEvent AdShowEvent {PositionName=shop,"));
    }

    @Test
    public void loadFailuresReachUnityAndTheListener() {
        // No page list, a banner slot none and two video slots that both fail, so every load here
        // ends in failure.
        initAds("ads", "{\"TTappid\":\"5001\",\"banner\":[\"none\"],\"video\":[\"no-fill\",\"also-none\"]}");
        RewardVideo video = new RewardVideo();
        video.setRewardedAdListener(new Listener());
        video.loadRewardedVideoAd();
        // Only the last slot's error reaches Unity, as code:message, and the listener gets the
        // same text with a prefix added.
        assertEquals("20001:no ad for slot also-none", Robo.unity("onRewardedVideoLoadFailure"));
        assertEquals(Arrays.asList("failed ByteDanceError20001:no ad for slot also-none"), heard);

        Banner banner = new Banner();
        banner.setBannerAdListener(new BannerListener());
        banner.showBanner(true);
        assertEquals("20001:no ad for slot none", Robo.unity("onBannerFailed"));
        // Banner failures reach the listener with a different prefix from video failures.
        assertEquals(Arrays.asList("failed ByteDanceError20001:no ad for slot also-none",
                "banner failed 穿山甲:20001:no ad for slot none"), heard);
    }

    /**
     * Banner listener shared by the tests; it logs failures with the prefix banner failed so they
     * can be told apart from video failures.
     */
    private class BannerListener implements BannerAdListener {
        @Override
        public void onBannerLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onBannerFailed(String msg) {
            heard.add("banner failed " + msg);
        }

        @Override
        public void onBannerClicked() {
            heard.add("clicked");
        }
    }

    /**
     * Rewarded video listener that logs each event as one word, failures with the message
     * appended.
     */
    private class Listener implements RewardedAdListener {
        @Override
        public void onRewardedVideoLoadSuccess() {
            heard.add("loaded");
        }

        @Override
        public void onRewardedVideoLoadFailure(String msg) {
            heard.add("failed " + msg);
        }

        @Override
        public void onRewardedVideoClicked() {
            heard.add("clicked");
        }

        @Override
        public void onRewardedVideoClosed() {
            heard.add("closed");
        }

        @Override
        public void onRewardedVideoCompleted() {
            heard.add("completed");
        }

        @Override
        public void onRewardedVideoStarted() {
            heard.add("started");
        }
    }
}
