/*
 * Stand-in for the ByteDance ad SDK (not served by any registry here; an ad service is not
 * rebuilt): an express ad (banner or interstitial). render() makes a
 * placeholder view: a solid blue shape with the word "Ad", and a grey dislike control beside it.
 * Clicking the shape reports a click; the dislike control shows the dialog set with
 * setDislikeDialog (else tells the dislike callback that the first reason was picked); the view
 * reports a show when it is attached to a window. An interstitial shows in a dialog and reports
 * its dismissal.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context context;
    private final AdSlot slot;
    private final List<FilterWord> filterWords = Arrays.asList(
            new FilterWord("不感兴趣"), new FilterWord("看过了"));
    private ExpressAdInteractionListener listener;
    private Dialog dislikeDialog;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View adView;
    private Dialog interstitialDialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The interval is ignored here, whereas in the ByteDance SDK it sets how often a banner
     * switches to a new ad.
     */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    /**
     * The stub always returns the browser type, whereas the SDK returns the type of the ad it
     * served, which may be a download.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * The listener is dropped, so no download progress is ever reported, whereas the SDK reports
     * progress for download ads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    /**
     * The activity is unused because the stub shows no built-in dislike dialog, which the SDK
     * shows from that activity.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        final float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        ad.setGravity(Gravity.CENTER);
        float width = slot.getExpressViewAcceptedWidth();
        float height = slot.getExpressViewAcceptedHeight() > 0 ? slot.getExpressViewAcceptedHeight() : width * 2 / 3;
        ad.setMinWidth((int) ((width - 32) * density));
        ad.setMinHeight((int) (height * density));
        ad.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(adView, getInteractionType());
            }
        });
        TextView dislike = new TextView(context);
        dislike.setText("✕");
        dislike.setTextColor(Color.WHITE);
        dislike.setBackgroundColor(Color.DKGRAY);
        dislike.setGravity(Gravity.CENTER);
        dislike.setMinWidth((int) (32 * density));
        dislike.setOnClickListener(v -> {
            if (dislikeDialog != null) {
                dislikeDialog.show();
            } else if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, filterWords.get(0).getName());
            }
        });
        layout.addView(ad);
        layout.addView(dislike, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, getInteractionType());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        adView = layout;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(adView, width, height);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (adView == null) {
            return;
        }
        interstitialDialog = new Dialog(activity);
        interstitialDialog.setContentView(adView);
        interstitialDialog.setOnDismissListener(d -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        interstitialDialog.show();
    }

    public void destroy() {
        listener = null;
        if (interstitialDialog != null && interstitialDialog.isShowing()) {
            interstitialDialog.dismiss();
        }
        interstitialDialog = null;
        adView = null;
    }
}
