package com.solnevik.cn.core.utils.countdowntimer;

/**
 * 计时器状态
 */

public enum TimerState {
    START,      //开始
    PAUSE,      //暂停
    FINISH      //结束
}
