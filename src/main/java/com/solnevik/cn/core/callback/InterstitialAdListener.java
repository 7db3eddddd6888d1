/*
 * Callbacks that trace an interstitial ad through load, failure with a message, show, click and
 * dismissal.
 */
package com.solnevik.cn.core.callback;

public interface InterstitialAdListener {

    void onInterstitialLoaded();

    void onInterstitialFailed(String msg);

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialDismissed();

}
