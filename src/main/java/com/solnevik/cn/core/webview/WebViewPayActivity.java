/*
 * Pay page that forwards both outcomes to the Unity object named by ApiManager.UNITY_OBJECT
 * through its UserOrder method, so the game receives success data and failure messages on the same
 * method.
 */
package com.solnevik.cn.core.webview;

import android.os.Bundle;

import com.solnevik.cn.core.ApiManager;
import com.solnevik.cn.core.callback.PayCallBack;
import com.solnevik.core.UnityPlayerBridge;

/**
 * 支付界面，结果发送给Unity（UserOrder）
 */
public class WebViewPayActivity extends PayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the callback is already in place when the parent's
        // onCreate runs.
        setPayCallBack(new PayCallBack() {
            @Override
            public void success(String data) {
                UnityPlayerBridge.sendMsg(ApiManager.UNITY_OBJECT, "UserOrder", data);
            }

            @Override
            public void failed(String msg) {
                UnityPlayerBridge.sendMsg(ApiManager.UNITY_OBJECT, "UserOrder", msg);
            }
        });
        super.onCreate(savedInstanceState);
    }
}
