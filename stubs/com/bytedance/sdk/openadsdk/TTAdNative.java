/*
 * Stand-in for the ByteDance ad SDK (not served by any registry here; an ad service is not
 * rebuilt). A load fails through onError before TTAdSdk was started
 * with an app id, and for a slot id that it can't fill (one that isn't all digits); otherwise
 * it delivers one ad. Results arrive on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    private static final int ERROR_NOT_STARTED = -1;
    private static final int ERROR_NO_FILL = 20001;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(() -> {
            if (!reportError(slot, listener::onError)) {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(() -> {
            if (!reportError(slot, listener::onError)) {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
            }
        });
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    private static boolean reportError(AdSlot slot, ErrorSink sink) {
        if (!TTAdSdk.isInitSuccess()) {
            sink.onError(ERROR_NOT_STARTED, "SDK not started with an app id");
            return true;
        }
        if (TextUtils.isEmpty(slot.getCodeId()) || !TextUtils.isDigitsOnly(slot.getCodeId())) {
            sink.onError(ERROR_NO_FILL, "no ad for slot " + slot.getCodeId());
            return true;
        }
        return false;
    }
}
