package com.solnevik.cn.core.callback;

/**
 * Result of a payment; both outcomes carry a single string payload.
 */
public interface PayCallBack {

    /**
     * 成功时的回调
     *
     * @param data 回调数据
     */
    void success(String data);

    /**
     * 失败时的回调
     *
     * @param msg 回调数据（失败原因）
     */
    void failed(String msg);

}
