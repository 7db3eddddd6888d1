/*
 * Stand-in for ReYun's game analytics SDK (not served by any registry here): logs each call with
 * its values and keeps it, so that the example and the tests can see what was sent.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReYunGame {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        record("initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setEvent(String eventName, Map<String, String> values) {
        record("setEvent " + eventName + " " + new TreeMap<>(values));
    }

    private static void record(String call) {
        Log.i("ReYunGame", call);
        calls.add(call);
    }
}
