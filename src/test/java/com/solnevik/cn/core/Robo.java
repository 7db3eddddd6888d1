package com.solnevik.cn.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solnevik.cn.core.callback.NetCallBack;
import com.solnevik.cn.core.callback.PayCallBack;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Test helpers: the game's Activity, and waiting for results that arrive on the main looper.
 */
public final class Robo {

    private Robo() {
    }

    public static Activity gameActivity() {
        UnityPlayer.messages.clear();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The newest message that Unity received for that method, waiting for the first one. */
    public static String unity(String method) {
        until(() -> find(method) != null);
        return find(method);
    }

    private static String find(String method) {
        String found = null;
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method)) {
                found = message[2];
            }
        }
        return found;
    }

    /** A NetCallBack or PayCallBack that keeps what it got. */
    public static final class Result implements NetCallBack, PayCallBack {
        public volatile String success;
        public volatile String failed;

        @Override
        public void success(String data) {
            success = data;
        }

        @Override
        public void failed(String msg) {
            failed = msg;
        }

        /** Waits for either side and returns it, success first. */
        public String await() {
            until(() -> success != null || failed != null);
            return success != null ? success : failed;
        }
    }
}
