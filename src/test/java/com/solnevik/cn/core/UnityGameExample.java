package com.solnevik.cn.core;

import android.app.Activity;

import com.reyun.sdk.ReYunGame;
import com.solnevik.cn.core.rewardvideo.RewardVideo;
import com.solnevik.cn.core.utils.SPUtils;
import com.unity3d.player.UnityPlayer;

import gameservice.GameServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Unity's part, and no more: the game's Activity calls the plug-in as a game's C# scripts would,
 * against the game-service stand-in on 127.0.0.1, and prints what Unity received.
 * Not in the default test run: see the README for the command that starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    private static final String GAME_ID = "demo-game";
    private static final String SECRET = "demo-secret-2024";
    private static final String AD_CONFIG = "{\"TTappid\":\"5001\",\"video\":[\"9003\"]}";

    @Test
    public void play() throws Exception {
        Activity game = Robo.gameActivity();
        GameServiceStub server = new GameServiceStub(GAME_ID, SECRET);
        String url = server.start();
        try {
            AdManager.initAdSdk(game, GAME_ID, SECRET, "ads", AD_CONFIG, false);
            Robo.until(() -> !SPUtils.getInstance().getString(Constants.ConfigData).isEmpty());
            RewardVideo video = new RewardVideo();
            video.loadRewardedVideoAd();
            Robo.unity("onRewardedVideoLoadSuccess");
            video.showRewardedVideoAd();
            Robo.unity("onRewardedVideoClosed");

            ApiManager.init(game, GAME_ID, SECRET, url);
            ApiManager.userLogin("demo-device", 1, "Player One", "");
            Robo.unity("UserLogin");
            ApiManager.userSync("{\"level\":5,\"coins\":120}", 1);
            Robo.unity("UserSync");

            StatisticsManager.initStatistics(game, "", "reyun-demo", "", "demo");
            StatisticsManager.startLevel("5");
        } finally {
            server.stop();
        }
        System.out.println("Unity received " + UnityPlayer.messages.size() + " messages (above); analytics got:");
        ReYunGame.calls.forEach(System.out::println);
    }
}
