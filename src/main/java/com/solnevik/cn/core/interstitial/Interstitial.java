/*
 * Loads, renders, shows and disposes of one ByteDance express interstitial ad, reporting each step
 * both to Unity through UnityPlayerBridge.sendMsg and to an optional InterstitialAdListener. The
 * expected order is: loadInterstitialAd, then onNativeExpressAdLoad stores and renders the ad,
 * then onRenderSuccess reports it as loaded, then showInterstitialAd, then onAdShow and
 * onAdClicked, and finally onAdDismiss destroys the ad. All methods share the single mTTAd field.
 * The load, render and dismiss callbacks set it or clear it, and show and hasInterstitial read it.
 * Show needs AdManager.mActivity to be set before it is called.
 */
package com.solnevik.cn.core.interstitial;

import android.os.Handler;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solnevik.cn.core.AdManager;
import com.solnevik.cn.core.Constants;
import com.solnevik.cn.core.TTAdManagerHolder;
import com.solnevik.cn.core.bean.ConfigBean;
import com.solnevik.cn.core.callback.InterstitialAdListener;
import com.solnevik.cn.core.utils.DataUtil;
import com.solnevik.cn.core.utils.LogUtils;
import com.solnevik.cn.core.utils.SPUtils;
import com.solnevik.core.UnityPlayerBridge;

import java.util.List;

public class Interstitial implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener {

    private static final String TAG = "ByteDanceInterstitial";

    /**
     * The one ad held at a time; it is public, so other code can also read or replace it.
     */
    public TTNativeExpressAd mTTAd;

    private InterstitialAdListener interstitialAdListener;
    /**
     * The slot ID of the most recent load, sent back to Unity as the payload of
     * onInterstitialLoaded.
     */
    private String advertId = "";

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd() {
        // Config is read from stored preferences under Constants.ConfigData, and only the first
        // page entry is used as the slot ID. A missing config or an empty page list just logs, and
        // no callback reaches Unity or the listener.
        ConfigBean configBean = DataUtil.getParams(SPUtils.getInstance().getString(Constants.ConfigData));
        if (configBean != null && configBean.getPage() != null && configBean.getPage().size() > 0) {
            advertId = configBean.getPage().get(0);
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    //广告位id
                    .setCodeId(configBean.getPage().get(0))
                    .setSupportDeepLink(true)
                    .setAdCount(2)
                    .setExpressViewAcceptedSize(350, 0)
                    .setImageAcceptedSize(640, 320)
                    .build();
            //step3:调用loadInteractionExpressAd，请求广告
            TTAdManagerHolder.createAdNative().loadInteractionExpressAd(adSlot, this);
        } else {
            LogUtils.e("未配置插屏广告ID");
        }
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitialAd() {
        // Without an activity there is no looper to post to and nothing to show on, so the call
        // only logs.
        if (AdManager.mActivity == null) {
            LogUtils.e("SDK未初始化");
            return;
        }
        // The null check runs inside the posted task, so it sees mTTAd as it is when the main
        // thread runs the task, not as it was at call time.
        new Handler(AdManager.mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mTTAd == null) {
                    LogUtils.e("插屏未初始化");
                    return;
                }
                //step6:在获取到广告后展示
                mTTAd.showInteractionExpressAd(AdManager.mActivity);
            }
        });
    }

    /**
     * 插屏广告是否初始化完成
     *
     * @return
     */
    public boolean hasInterstitial() {
        // True only after a successful load and before a failed render, dismissal or
        // destroyInterstitial.
        return mTTAd != null;
    }

    /**
     * 销毁插屏广告
     */
    public void destroyInterstitial() {
        // Calling this when no ad is held does nothing, so repeated calls are harmless.
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
    }

    /**
     * The listener may stay null; every callback checks it before use.
     */
    public void setByteDanceInterstitial(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    /**
     * 请求广告失败回调
     *
     * @param code
     * @param message
     */
    @Override
    public void onError(int code, String message) {
        // A load error leaves any ad already held in mTTAd in place. Both Unity and the listener
        // get the text "code:message".
        LogUtils.e(TAG + "bytedance", code + ":" + message);
        // Failures in the Unity bridge are caught here so that the Java listener is still
        // notified.
        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onInterstitialFailed", code + ":" + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialFailed(code + ":" + message);
        }
    }

    /**
     * 加载广告成功后的回调
     * step7：广告填充，渲染广告
     *
     * @param list
     */
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // An empty or null result returns silently, so neither Unity nor the listener hears about
        // it.
        if (list == null || list.size() == 0) {
            return;
        }
        LogUtils.e("插屏加载成功");
        // Only the first ad is kept even though two are requested; any others are discarded.
        // An ad still held from an earlier load is destroyed before it is replaced.
        destroyInterstitial();
        mTTAd = list.get(0);
        // Registers this object so that show, click, dismiss and render events for the new ad come
        // back here.
        mTTAd.setExpressInteractionListener(this);
        // Rendering is asynchronous: Unity is told the ad has loaded in onRenderSuccess.
        mTTAd.render();
    }

    /**
     * 插屏广告展示结束回调
     */
    @Override
    public void onAdDismiss() {

        LogUtils.e(TAG + "bytedance", "关闭插屏广告");

        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onInterstitialDismissed", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialDismissed();
        }

        // Dismissal frees the ad, so a fresh load is needed before the next show.
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }

    }


    /**
     * 插屏广告点击回调
     *
     * @param view
     * @param type
     */
    @Override
    public void onAdClicked(View view, int type) {

        // Clicks are forwarded without being logged.
        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onInterstitialClicked", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialClicked();
        }
    }

    /**
     * 插屏广告展示回调
     *
     * @param view
     * @param type
     */
    @Override
    public void onAdShow(View view, int type) {
        LogUtils.e(TAG + "byteDance", "插屏显示成功");

        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onInterstitialShown", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialShown();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onInterstitialFailed", code + ":" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialFailed(code + ":" + msg);
        }
        // A failed render frees the ad, so hasInterstitial returns false afterwards.
        destroyInterstitial();
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        try {
            // Unity gets the slot ID as its payload, while the listener callback takes no
            // arguments.
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onInterstitialLoaded", advertId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialLoaded();
        }
    }

}
