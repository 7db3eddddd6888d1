/*
 * Opens the URL passed in the Url extra, with a close button and a title view that takes the page
 * title each time a page finishes loading. JavaScript and DOM storage are turned on before the
 * load. Back steps through the web history before it closes the activity, and the WebView is
 * destroyed with the activity.
 */
package com.solnevik.cn.core.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solnevik.cn.core.R;

/**
 * 显示网页
 */
public class WebViewActivity extends Activity {

    private ProgressWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnevik_web_view);
        final TextView title = findViewById(R.id.tv_title);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                title.setText(view.getTitle());
            }
        });
        webview.loadUrl(getIntent().getStringExtra("Url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history to go back to; otherwise the default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after destroy means a later pass here finds null and does not destroy
        // the same WebView twice.
        if (webview != null) {
            webview.destroy();
            webview = null;
        }
    }
}
