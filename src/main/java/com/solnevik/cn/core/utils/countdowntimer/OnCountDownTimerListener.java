package com.solnevik.cn.core.utils.countdowntimer;

/**
 * 计时器回调
 */

public interface OnCountDownTimerListener {

    /**
     * 倒计时中状态
     * @param millisUntilFinished
     */
    void onTick(long millisUntilFinished);

    /**
     * 完成回调
     */
    void onFinish();

    /**
     * 取消回调
     */
    void onCancel();
}
