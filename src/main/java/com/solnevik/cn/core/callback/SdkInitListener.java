/*
 * A single callback fired once SDK initialization has finished.
 */
package com.solnevik.cn.core.callback;

public interface SdkInitListener {
    /**
     * SDK初始化完成回调
     */
    void onInitializationFinished();
}
