/*
 * Loads and shows rewarded video ads through the ByteDance ad SDK, relaying every ad event both to
 * Unity through UnityPlayerBridge and to an optional RewardedAdListener. loadRewardedVideoAd reads
 * the stored config, takes the ad unit id at the static index of its video list and requests an ad
 * with this object as the load listener. On a load error, onError advances index and retries until
 * the list runs out. A loaded ad is kept in mttRewardVideoAd, shown on the main looper and dropped
 * in onAdClose. index and the listener are static, so all instances share them.
 */
package com.solnevik.cn.core.rewardvideo;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solnevik.cn.core.AdManager;
import com.solnevik.cn.core.Constants;
import com.solnevik.cn.core.StatisticsManager;
import com.solnevik.cn.core.TTAdManagerHolder;
import com.solnevik.cn.core.bean.ConfigBean;
import com.solnevik.cn.core.callback.RewardedAdListener;
import com.solnevik.cn.core.utils.DataUtil;
import com.solnevik.cn.core.utils.LogUtils;
import com.solnevik.cn.core.utils.SPUtils;
import com.solnevik.core.UnityPlayerBridge;

/**
 * 穿山甲模式
 */
public class RewardVideo implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private static final String TAG = RewardVideo.class.getSimpleName();
    /**
     * The TTRewardVideoAd
     */
    public TTRewardVideoAd mttRewardVideoAd;
    /**
     * 激励视频广告ID
     */
    private String mRewardId = "";
    /**
     * 广告回调
     */
    private static RewardedAdListener mRewardedAdListener;

    private ConfigBean configBean;
    /**
     * Position in the config's video id list to try next; it is reset to 0 after a successful
     * load, after a close, and after every id has failed.
     */
    private static int index = 0;

    /**
     * Gets mtt reward video ad.
     *
     * @return the mtt reward video ad
     */
    public TTRewardVideoAd getMttRewardVideoAd() {
        return mttRewardVideoAd;
    }

    public void loadRewardedVideoAd() {
        // The config is re-read from SPUtils under Constants.ConfigData on each load, so newly
        // saved ids apply to the next request.
        String params = SPUtils.getInstance().getString(Constants.ConfigData);
        configBean = DataUtil.getParams(params);
        if (configBean == null) return;

        // An index past the end of the list reports a load failure to the listener, and mRewardId
        // keeps whatever value it held before.
        try {
            mRewardId = configBean.getVideo().get(index);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            if (mRewardedAdListener != null) {
                mRewardedAdListener.onRewardedVideoLoadFailure("ByteDanceError");
            }
        }

        // An empty id, as on a first call whose index is out of range, ends the load here without
        // a request.
        if (TextUtils.isEmpty(mRewardId)) return;
        // Asks for a 1080x1920 image size with deep links allowed; the SDK answers through
        // onRewardVideoAdLoad or onError on this object.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mRewardId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        TTAdNative mTTAdNative = TTAdManagerHolder.createAdNative();
        mTTAdNative.loadRewardVideoAd(adSlot, this);

    }


    /**
     * 展示激励视频广告
     */
    public void showRewardedVideoAd() {
        // AdManager.mActivity is required because it supplies both the main looper and the
        // Activity the ad is shown in.
        if (mRewardId == null || AdManager.mActivity == null) {
            LogUtils.e(TAG, "未初始化货为配置激励视频ID");
            return;
        }

        Handler handler = new Handler(AdManager.mActivity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted task, so it sees the ad as it is when the
                // task runs on the main thread.
                if (mttRewardVideoAd == null) {
                    LogUtils.e(TAG, "暂无穿山甲激励视频广告");
                    return;
                }

                mttRewardVideoAd.showRewardVideoAd(AdManager.mActivity);
            }
        });
    }

    /**
     * Same as showRewardedVideoAd() but first logs an "AdShowEvent" custom statistics event whose
     * JSON holds the given position under PositionName.
     */
    public void showRewardedVideoAd(final String position) {
        if (mRewardId == null || AdManager.mActivity == null) {
            LogUtils.e(TAG, "未初始化货为配置激励视频ID");
            return;
        }

        Handler handler = new Handler(AdManager.mActivity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mttRewardVideoAd == null) {
                    LogUtils.e(TAG, "暂无穿山甲激励视频广告");
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("PositionName", position);
                StatisticsManager.customEvent("AdShowEvent", jsonObject.toString());
                mttRewardVideoAd.showRewardVideoAd(AdManager.mActivity);
            }
        });
    }

    /**
     * 是否有激励视频
     *
     * @return boolean
     */
    public boolean hasRewardVideo() {
        return mttRewardVideoAd != null;
    }

    /**
     * Sets rewarded ad listener.
     *
     * @param rewardedAdListener the rewarded ad listener
     */
    public void setRewardedAdListener(RewardedAdListener rewardedAdListener) {
        mRewardedAdListener = rewardedAdListener;
    }

    public void removeRewardedListener() {
        if (mRewardedAdListener != null) {
            mRewardedAdListener = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        // Retry chain, with three ids: failures at index 0 and 1 each raise index and reload; the
        // failure at index 2 resets index to 0 and reports code:message to Unity and the listener.
        if (index == (configBean.getVideo().size() - 1)) {
            RewardVideo.index = 0;
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onRewardedVideoLoadFailure", code + ":" + message);
            if (mRewardedAdListener != null) {
                mRewardedAdListener.onRewardedVideoLoadFailure("ByteDanceError" + code + ":" + message);
            }
            Log.e("ByteDance", code + ":" + message);
        } else {
            index++;
            loadRewardedVideoAd();
        }
    }

    /*
    激励视频广告加载
    * */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // Resetting index makes the next load start again from the first id; registering this
        // object routes the show-time callbacks below back here.
        RewardVideo.index = 0;
        mttRewardVideoAd = ad;
        mttRewardVideoAd.setRewardAdInteractionListener(this);
    }

    //激励视频广告缓存完成回调
    @Override
    public void onRewardVideoCached() {
        // Success is reported once the video is cached rather than at load, and Unity receives the
        // ad unit id; a failed Unity send is caught so the Java listener is still told.
        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onRewardedVideoLoadSuccess", mRewardId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRewardedAdListener != null) {
            mRewardedAdListener.onRewardedVideoLoadSuccess();
        }
    }

    //激励视频广告展示回调
    @Override
    public void onAdShow() {
        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onRewardedVideoStarted", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRewardedAdListener != null) {
            mRewardedAdListener.onRewardedVideoStarted();
        }
    }

    //激励视频广告下载栏点击回调
    @Override
    public void onAdVideoBarClick() {
        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onRewardedVideoClicked", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRewardedAdListener != null) {
            mRewardedAdListener.onRewardedVideoClicked();
        }

    }

    //激励视频广告关闭
    @Override
    public void onAdClose() {
        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onRewardedVideoClosed", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mRewardedAdListener != null) {
            mRewardedAdListener.onRewardedVideoClosed();
        }

        // Dropping the ad makes hasRewardVideo return false, so a new load is needed before the
        // next show.
        if (mttRewardVideoAd != null) {
            this.mttRewardVideoAd = null;
        }
        RewardVideo.index = 0;
    }

    //激励视频播放完成
    @Override
    public void onVideoComplete() {
        LogUtils.e(TAG, "onVideoComplete");
        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onRewardedVideoCompleted", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRewardedAdListener != null) {
            mRewardedAdListener.onRewardedVideoCompleted();
        }
    }

    //播放失败，仍按播放完成处理
    @Override
    public void onVideoError() {
        // A playback error is sent to Unity and the listener as a completion, so the reward is
        // still granted.
        LogUtils.e(TAG + "ByteDance", "onVideoError");
        try {
            UnityPlayerBridge.sendMsg(Constants.UNITY_OBJECT, "onRewardedVideoCompleted", "byte dance ad播放失败 依然正常发发奖励");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRewardedAdListener != null) {
            mRewardedAdListener.onRewardedVideoCompleted();
        }
    }

    /**
     * Reward verification and skip events are ignored; neither reaches Unity or the listener.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

    }

    @Override
    public void onSkippedVideo() {

    }
}
