/*
 * Callbacks for a rewarded video's load outcome, start, click, completion and close, with a
 * failure message on load errors.
 */
package com.solnevik.cn.core.callback;

public interface RewardedAdListener {

    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailure(String msg);

    void onRewardedVideoClicked();

    void onRewardedVideoClosed();

    void onRewardedVideoCompleted();

    void onRewardedVideoStarted();

}
