/*
 * Shows a payment page in a WebView inside its own Activity and reports the result to a static
 * PayCallBack as a JSON string carrying the order and goods ids. jump stores the callback and
 * passes the URLs and ids as Intent extras; onCreate reads them back, sets up the WebView and
 * loads startUrl. Reaching endUrl with a query string counts as success. Reaching it without one,
 * pressing close, going back from the first page, or failing to hand off to an outside payment app
 * counts as failure, and each outcome finishes the Activity.
 */
package com.solnevik.cn.core.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solnevik.cn.core.R;
import com.solnevik.cn.core.callback.PayCallBack;
import com.solnevik.cn.core.utils.ResourceMan;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示支付界面
 */
public class PayActivity extends Activity {

    private ProgressWebView webview;
    private String startUrl;
    private String endUrl;
    /**
     * Static so jump can set it before the Activity exists; it outlives instances and is cleared
     * in onDestroy only when the Activity is finishing.
     */
    private static PayCallBack mPayCallBack;
    private String orderId;
    private String goodsId;

    /**
     * 外部跳转
     *
     * @param activity     当前的Activity
     * @param startUrl     开始加载的url
     * @param endUrl       结束的Url
     * @param payCallBack  状态回调
     */
    public static void jump(Activity activity, String startUrl, String endUrl, String goodsId, String orderId, PayCallBack payCallBack) {
        PayActivity.mPayCallBack = payCallBack;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("startUrl", startUrl);
        intent.putExtra("endUrl", endUrl);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnevik_web_view);
        TextView title = findViewById(R.id.tv_title);
        title.setText("立即支付");
        // Closing always counts as a failed payment before the Activity finishes.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayCallBack != null) {
                    mPayCallBack.failed(getCallBackData(false));
                }
                PayActivity.this.finish();
            }
        });
        startUrl = getIntent().getStringExtra("startUrl");
        endUrl = getIntent().getStringExtra("endUrl");
        orderId = getIntent().getStringExtra("orderId");
        goodsId = getIntent().getStringExtra("goodsId");
        // The WebView id is looked up by name through ResourceMan instead of being taken straight
        // from R.id.
        int webviewId = ResourceMan.getResId("webview", R.id.class);
        webview = findViewById(webviewId);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs starting with weixin: or alipay are not loaded in the page. They are parsed
                // as intent URIs and started as browsable with no explicit component so an outside
                // app handles them, and returning true stops the WebView from loading them.
                if (url.startsWith("weixin:") || url.startsWith("alipay")) {//判断是微信或者支付宝支付
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        PayActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //未安装该应用
                        if (mPayCallBack != null) {
                            // No installed app could take the URL, so failure is reported and the
                            // Activity closes.
                            mPayCallBack.failed(getCallBackData(false));
                        }
                        PayActivity.this.finish();
                    } catch (URISyntaxException e) {
                        if (mPayCallBack != null) {
                            // The URL could not be parsed as an intent, so this is treated the
                            // same as a missing app.
                            mPayCallBack.failed(getCallBackData(false));
                        }
                        e.printStackTrace();
                        PayActivity.this.finish();
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // With endUrl E, loading E?r=1 splits into [E, r=1] and reports success, and
                // loading E alone gives [E] and reports failure. A page whose part before ? is not
                // E leaves the Activity open.
                if (url.contains("?") || url.equals(endUrl)) {
                    String[] strings = url.split("\\?");
                    if (!TextUtils.isEmpty(endUrl) && endUrl.equals(strings[0])) {
                        if (strings.length >= 2) {
                            if (mPayCallBack != null) {
                                mPayCallBack.success(getCallBackData(true));
                            }
                        } else {
                            if (mPayCallBack != null) {
                                mPayCallBack.failed(getCallBackData(false));
                            }
                        }
                        PayActivity.this.finish();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书无效时中止加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        // The client is set before the first load, so even the first page goes through the checks
        // above.
        webview.loadUrl(startUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only on the first page does it count as a
        // cancelled payment and finish the Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();// 返回上一个页面
                return true;
            }
            if (mPayCallBack != null) {
                mPayCallBack.failed(getCallBackData(false));
            }
            PayActivity.this.finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish clears the static callback; a destroy for a configuration change
        // keeps it for the recreated Activity.
        if (isFinishing()) {
            mPayCallBack = null;
        }
        if (webview != null) {
            webview.destroy();
            webview = null;
        }
    }

    /**
     * 设置回调
     *
     * @param payCallBack 支付状态回调
     */
    public void setPayCallBack(PayCallBack payCallBack) {
        PayActivity.mPayCallBack = payCallBack;
    }

    /**
     * Builds the result JSON with orderId and goodsId and code "0" on success or "-1" on failure;
     * a JSONException returns an empty string instead.
     */
    private String getCallBackData(boolean isSuccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("goodsId", goodsId);
            if (isSuccess) {
                jsonObject.put("code", "0");
                jsonObject.put("msg", "支付成功");
            } else {
                jsonObject.put("code", "-1");
                jsonObject.put("msg", "支付失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }
}
