/*
 * Runs QQ login in its own Activity. jump starts it with the app id as an Intent extra. onCreate
 * reads that id back and hands this Activity to LoginManager.loginWithQQ. onActivityResult passes
 * the returned result to the Tencent SDK along with LoginManager.uiListener.
 */
package com.solnevik.cn.core.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.tauth.Tencent;
import com.solnevik.cn.core.LoginManager;

/**
 * 抽象QQ登录Activity
 */
public class QQLoginActivity extends Activity {

    /**
     * 跳转进QQ登录界面
     *
     * @param activity
     * @param appId    QQ Appid
     */
    public static void jump(Activity activity, String appId) {
        Intent intent = new Intent(activity, QQLoginActivity.class);
        intent.putExtra("appId", appId);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        String mAppId = getIntent().getStringExtra("appId");
        // The Activity itself is passed, so the login screen returns its result to
        // onActivityResult below.
        LoginManager.loginWithQQ(this, mAppId, getPackageName() + ".QQFileProvider");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the login result would never reach the shared
        // LoginManager.uiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, LoginManager.uiListener);
    }
}
