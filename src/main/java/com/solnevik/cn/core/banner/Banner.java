/*
 * Shows one express banner ad over the current Activity, using the first banner id in the stored
 * config. showBanner first queues hideBanner, then on the main looper attaches a full-screen
 * FrameLayout to the content view and requests the ad. When the ad loads, the first one is
 * rendered, and onRenderSuccess adds its view to that layout at the top or bottom centre. Load,
 * render and click results go both to Unity through UnityPlayerBridge and to an optional
 * BannerAdListener. mFrameLayout and mTTAd are shared between these callbacks and hideBanner.
 */
package com.solnevik.cn.core.banner;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solnevik.cn.core.AdManager;
import com.solnevik.cn.core.Constants;
import com.solnevik.cn.core.TTAdManagerHolder;
import com.solnevik.cn.core.bean.ConfigBean;
import com.solnevik.cn.core.callback.BannerAdListener;
import com.solnevik.cn.core.dialog.DislikeDialog;
import com.solnevik.cn.core.utils.DataUtil;
import com.solnevik.cn.core.utils.LogUtils;
import com.solnevik.cn.core.utils.SPUtils;
import com.solnevik.cn.core.utils.UIUtils;
import com.solnevik.core.UnityPlayerBridge;

import java.util.List;

public class Banner {
    private static final String TAG = "ByteDanceBanner";
    /**
     * Limits the download-active log to once per Banner instance; nothing resets it.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Reused across showBanner calls, so one container is removed and re-added instead of new ones
     * piling up. hideBanner clears its children.
     */
    private FrameLayout mFrameLayout;
    /**
     * The currently loaded ad, which hideBanner destroys and sets to null.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * The slot id reported to Unity on render success. Each showBanner call with a valid config
     * updates it.
     */
    private String advertId = "";
    private BannerAdListener bannerAdListener;


    public Banner() {
    }

    /**
     * Returns quietly when AdManager has no Activity. With no config or an empty banner list, it
     * only logs.
     */
    public void showBanner(final boolean isTop) {
        if (AdManager.mActivity == null) {
            return;
        }
        final ConfigBean configBean = DataUtil.getParams(
                SPUtils.getInstance().getString(Constants.ConfigData));
        if (configBean!= null && configBean.getBanner() != null && configBean.getBanner().size() > 0) {
            // Only the first configured id is used, both here and in the AdSlot below.
            advertId = configBean.getBanner().get(0);
            // hideBanner posts its cleanup to the same main looper before the Runnable below.
            // Posts run in order, so the old ad is destroyed and the container emptied before the
            // new request.
            hideBanner();
            Handler handler = new Handler(AdManager.mActivity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFrameLayout == null) { //禁止重复创建 banner 以防止无法销毁旧的 banner
                        mFrameLayout = new FrameLayout(AdManager.mActivity);
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    ViewGroup decorView = AdManager.mActivity
                            .findViewById(android.R.id.content);
                    // Removing first keeps addView from throwing IllegalStateException when an
                    // earlier call left the container attached to a parent.
                    if (mFrameLayout != null) {
                        decorView.removeView(mFrameLayout);
                    }
                    decorView.addView(mFrameLayout, lp);

                    // Asks for up to three ads, but onNativeExpressAdLoad keeps only the first.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(configBean.getBanner().get(0))
                            .setSupportDeepLink(true)
                            .setAdCount(3)
                            .setExpressViewAcceptedSize(
                                    UIUtils.getScreenWidthDp(AdManager.mActivity),
                                    UIUtils.dip2px(AdManager.mActivity,30))
                            .setImageAcceptedSize(640,320 )
                            .build();
                    TTAdManagerHolder.createAdNative().loadBannerExpressAd(adSlot,
                            new TTAdNative.NativeExpressAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    LogUtils.e(TAG, message);
                                    // Each Unity send is wrapped in try/catch so a bridge failure
                                    // does not stop the listener callback that follows.
                                    try {
                                        UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT,"onBannerFailed",code+":"+message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (bannerAdListener != null) {
                                        bannerAdListener.onBannerFailed("穿山甲:"+code+":"+message);
                                    }
                                }

                                @Override
                                public void onNativeExpressAdLoad(
                                        List<TTNativeExpressAd> ads) {
                                    // A null or empty list ends quietly, so neither Unity nor the
                                    // listener is told.
                                    if (ads == null || ads.size() == 0) {
                                        return;
                                    }
                                    mTTAd = ads.get(0);
                                    Handler handler = new Handler(
                                            AdManager.mActivity.getMainLooper()
                                    );
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 30 * 1000 = 30000 is passed as the slide interval.
                                            mTTAd.setSlideIntervalTime(30 * 1000);
                                            bindAdListener(AdManager.mActivity, mFrameLayout,
                                                    mTTAd, isTop);
                                            // Listeners are bound before render() so the render
                                            // success or failure callbacks have a receiver.
                                            mTTAd.render();
                                        }
                                    });
                                }
                            });

                }
            });
        } else {
            LogUtils.e("未配置插屏广告ID");
        }
    }

    /**
     * Needs AdManager.mActivity to be set. The cleanup runs later on the main thread, so mTTAd can
     * still be non-null right after this returns.
     */
    public void hideBanner() {
        Handler handler = new Handler(AdManager.mActivity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mFrameLayout != null) {
                    mFrameLayout.removeAllViews();
                }
                if (mTTAd != null) {
                    mTTAd.destroy();
                    mTTAd = null;
                }
            }
        });
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        this.bannerAdListener = bannerAdListener;
    }

    /**
     * Sets interaction callbacks and the dislike UI, and sets a download listener for
     * download-type ads only.
     */
    private void bindAdListener(final Activity activity, final FrameLayout frameLayout,
            TTNativeExpressAd ad, final boolean isTop) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.e("广告被点击");
                try {
                    UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT,"onBannerClicked","");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bannerAdListener != null) {
                    bannerAdListener.onBannerClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.e("广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                try {
                    UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT,"onBannerFailed",code+":"+msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bannerAdListener != null) {
                    bannerAdListener.onBannerFailed("穿山甲:"+code+":"+msg);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                try {
                    UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT,"onBannerLoaded",advertId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bannerAdListener != null) {
                    bannerAdListener.onBannerLoaded();
                }
                // The ad view is placed only after a successful render. Gravity picks the top or
                // bottom of the full-screen container, centred horizontally.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                if (isTop) {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }
                frameLayout.addView(view, lp);
            }
        });

        // Passing true selects the custom DislikeDialog built from the ad's filter words.
        bindDislike(activity, ad, true);
        // Ads that are not download-type return here and get no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Logs only once, however many progress callbacks arrive.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogUtils.d("下载中，点击暂停");
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes,
                    String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes,
                    String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }
        });
    }

    /**
     * On the custom path, an ad without filter words gets no dislike UI. Choosing any word hides
     * the whole banner through hideBanner.
     */
    private void bindDislike(Activity activity, TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    hideBanner();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        // On this path, any chosen reason hides the banner, and cancelling does nothing.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                hideBanner();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
