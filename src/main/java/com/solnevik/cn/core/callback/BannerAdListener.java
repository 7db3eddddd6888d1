/*
 * Callbacks for a banner ad's load success, load failure with a message, and click.
 */
package com.solnevik.cn.core.callback;

public interface BannerAdListener {

    void onBannerLoaded();

    void onBannerFailed(String msg);

    void onBannerClicked();

}
