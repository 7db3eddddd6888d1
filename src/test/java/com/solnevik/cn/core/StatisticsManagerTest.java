/*
 * Checks which ReYunGame and Tracking calls StatisticsManager makes, using the call lists those
 * classes record as strings. Each test first resets the manager's static fields by reflection and
 * clears both lists. It then calls initStatistics with a chosen mix of empty and set keys and
 * compares the recorded calls in order. Event strings show the event's own fields plus channel,
 * the common params and previous_eventid, with keys in sorted order.
 */
package com.solnevik.cn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.reyun.sdk.ReYunGame;
import com.reyun.tracking.sdk.Tracking;
import com.solnevik.cn.core.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    private static final String COMMON = "platform=Android, pottingMobSDKVersion=1.1.5";

    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robo.gameActivity();
        // A fresh process: nothing set up yet.
        for (String name : new String[]{"mActivity", "useUmeng", "useReYun", "useTrackingIO"}) {
            Field field = StatisticsManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("mActivity") ? null : false);
        }
        ReYunGame.calls.clear();
        Tracking.calls.clear();
    }

    @Test
    public void eventsCarryTheirFieldsAndTheCommonParamsAndChainTheirIds() {
        // The channel is empty here, and it appears as "default" in the init call and in every
        // event.
        StatisticsManager.initStatistics(game, "5f8d2a1b9c3e4f0012345678", "reyun-key", "tio-key", "");
        StatisticsManager.onResume();
        StatisticsManager.startLevel("3");
        StatisticsManager.pay(6.0, "sword", 1, 60.0, 2);
        StatisticsManager.bonus(10.0, 1);
        StatisticsManager.onPause();

        // onResume and onPause add nothing to this list. Each event's previous_eventid is the name
        // of the event sent before it: empty for startlevel, um_plus_game_startlevel for pay, and
        // um_plus_game_pay for bonus.
        assertEquals(Arrays.asList(
                "initWithKeyAndChannelId reyun-key default",
                "setEvent um_plus_game_startlevel {channel=default, game_level=3, " + COMMON + ", previous_eventid=}",
                "setEvent um_plus_game_pay {channel=default, game_amount=1, game_cash=6.0, game_coin=60.0, "
                        + "game_item=sword, game_source=2, " + COMMON + ", previous_eventid=um_plus_game_startlevel}",
                "setEvent um_plus_game_bonus {channel=default, game_coin=10.0, game_source=1, " + COMMON
                        + ", previous_eventid=um_plus_game_pay}"), ReYunGame.calls);
        // After the chain, the stored value is the newest event, bonus.
        assertEquals("um_plus_game_bonus", SPUtils.getInstance().getString(Constants.previous_eventid));
    }

    @Test
    public void customEventSendsInvalidJsonUnderDataError() {
        StatisticsManager.initStatistics(game, "", "reyun-key", "", "huawei");
        StatisticsManager.customEvent("shop_open", "{\"tab\":\"gems\"}");
        StatisticsManager.customEvent("shop_open", "not json");
        // Index 0 is the init call. Valid JSON becomes fields (tab=gems). Text that is not JSON
        // goes in whole under DataError, which sorts ahead of channel because uppercase comes
        // first.
        assertEquals("setEvent shop_open {channel=huawei, " + COMMON + ", previous_eventid=, tab=gems}",
                ReYunGame.calls.get(1));
        assertEquals("setEvent shop_open {DataError=not json, channel=huawei, " + COMMON + ", previous_eventid=}",
                ReYunGame.calls.get(2));
    }

    @Test
    public void nothingIsSentBeforeInit() {
        StatisticsManager.startLevel("1");
        StatisticsManager.customEvent("shop_open", "{}");
        StatisticsManager.reyunTrackingIO_setRegisterWithAccountID("user-1");
        StatisticsManager.onResume();
        // Before init, none of these calls reach either SDK, and the stored previous event id
        // stays empty.
        assertTrue(ReYunGame.calls.isEmpty());
        assertTrue(Tracking.calls.isEmpty());
        assertEquals("", SPUtils.getInstance().getString(Constants.previous_eventid));
    }

    @Test
    public void trackingIoCallsGoToTrackingAfterInit() {
        // With only the TrackingIO key set, init goes to Tracking with channel xiaomi and turns
        // debug mode off. Each reyunTrackingIO_ method then maps to one Tracking call, with its
        // arguments in the same order.
        StatisticsManager.initStatistics(game, "", "", "tio-key", "xiaomi");
        StatisticsManager.reyunTrackingIO_setRegisterWithAccountID("user-1");
        StatisticsManager.reyunTrackingIO_setLoginSuccessBusiness("user-1");
        StatisticsManager.reyunTrackingIO_setOrder("order-9", "CNY", 6.0f);
        StatisticsManager.reyunTrackingIO_setPayment("order-9", "alipay", "CNY", 6.0f);
        assertEquals(Arrays.asList(
                "initWithKeyAndChannelId tio-key xiaomi",
                "setDebugMode false",
                "setRegisterWithAccountID user-1",
                "setLoginSuccessBusiness user-1",
                "setOrder order-9 CNY 6.0",
                "setPayment order-9 alipay CNY 6.0"), Tracking.calls);
    }
}
