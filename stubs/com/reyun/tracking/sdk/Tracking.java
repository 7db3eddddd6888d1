/*
 * Stand-in for ReYun's TrackingIO SDK (not served by any registry here): logs each call with its
 * values and keeps it, so that the example and the tests can see what was sent.
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracking {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        record("initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode " + debug);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType,
            float currencyAmount) {
        record("setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }

    public static void setOrder(String orderId, String currencyType, float currencyAmount) {
        record("setOrder " + orderId + " " + currencyType + " " + currencyAmount);
    }

    private static void record(String call) {
        Log.i("Tracking", call);
        calls.add(call);
    }
}
