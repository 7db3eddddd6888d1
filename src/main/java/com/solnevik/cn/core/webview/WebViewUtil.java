/*
 * Entry points for payment and HTML pages. The pay overloads and openHtml start PayActivity,
 * WebViewPayActivity or WebViewActivity and pass URLs and ids as Intent extras. payInside builds
 * the payment UI in code instead: a white vertical layout holding a close button above a WebView,
 * laid over the given Activity's content. In payInside the listeners capture the callback, WebView
 * and layout, and each ending (close, a failed hand-off to a payment app, or reaching endUrl)
 * destroys the WebView, hides the layout and sends a string result to the PayCallBack.
 */
package com.solnevik.cn.core.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solnevik.cn.core.ApiManager;
import com.solnevik.cn.core.callback.PayCallBack;
import com.solnevik.cn.core.utils.UIUtils;

import java.net.URISyntaxException;

/**
 * 超文本显示支付
 */
public class WebViewUtil {

    /**
     * 支付
     *
     * @param activity      提供的界面
     * @param startUrl      支付的URL
     * @param goodsId       商品Id
     * @param orderId       订单ID
     * @param endUrl        结束的Url
     * @param payCallBack   回调状态
     */
    public static void pay(Activity activity, String startUrl, String goodsId, String orderId, String endUrl, PayCallBack payCallBack) {
        // PayActivity.jump takes endUrl before goodsId and orderId, unlike this method's order.
        PayActivity.jump(activity, startUrl, endUrl, goodsId, orderId, payCallBack);
    }


    /**
     * Sends the same extras as the callback version but opens WebViewPayActivity, and no
     * PayCallBack is passed along.
     */
    public static void pay(Activity activity, String startUrl, String goodsId, String orderId, String endUrl) {
        Intent intent = new Intent(activity, WebViewPayActivity.class);
        intent.putExtra("startUrl", startUrl);
        intent.putExtra("endUrl",endUrl);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    /**
     * 打开加载超文本
     *
     * @param activity
     * @param url
     */
    public static void openHtml(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The page address travels under the "Url" extra key.
        intent.putExtra("Url", url);
        activity.startActivity(intent);
    }

    /**
     * 打开加载超文本
     *
     * @param activity Activity
     */
    public static void openHtml(Activity activity) {
        // Throws a NullPointerException when ApiManager.mGameId is null or empty, since the page
        // string is built from it.
        if (TextUtils.isEmpty(ApiManager.mGameId)) {
            throw new NullPointerException("未初始化SDK");
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("Url", " " + ApiManager.mGameId);
        activity.startActivity(intent);
    }

    public static void payInside(final Activity activity, String startUrl, String endUrl, final PayCallBack payCallBack) {

        // Final because the close button and the WebView client hide it; the shown code never
        // removes it from the content view, only sets it to GONE.
        final LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams vgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        final WebView webview = new WebView(activity);
        Button closeBtn = new Button(activity);
        closeBtn.setText("关闭");
        closeBtn.setTextColor(Color.parseColor("#000000"));
        closeBtn.setBackgroundColor(Color.parseColor("#ffffff"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payCallBack != null) {
                    // Cancelling sends a fixed JSON string with code -1 to failed, then destroys
                    // the WebView and hides the overlay.
                    payCallBack.failed("{\"code\": \"-1\",\"data\": \"支付取消\"}");
                }
                if (webview != null) {
                    webview.destroy();
                }
                linearLayout.setVisibility(View.GONE);
            }
        });
        // The close button is 100 by 40 dp, converted to pixels by UIUtils.dip2px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UIUtils.dip2px(activity, 100), UIUtils.dip2px(activity, 40));
        linearLayout.addView(closeBtn, params);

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
                // Same hand-off as in PayActivity: weixin: or alipay URLs go to an outside app
                // through a browsable intent. If no app takes the URL or it does not parse,
                // failure is reported and the overlay closes.
                if (url.startsWith("weixin:") || url.startsWith("alipay")) {//判断是微信或者支付宝支付
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //未安装该应用
                        if (payCallBack != null) {
                            payCallBack.failed("{\"code\": \"-1\",\"data\": \"支付失败\"}");
                        }
                        webview.destroy();
                        linearLayout.setVisibility(View.GONE);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        if (payCallBack != null) {
                            payCallBack.failed("{\"code\": \"-1\",\"data\": \"支付失败\"}");
                        }
                        webview.destroy();
                        linearLayout.setVisibility(View.GONE);
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Unlike PayActivity, success passes the query string itself, so loading
                // endUrl?a=1&b=2 calls success with "a=1&b=2". Loading endUrl with no query
                // reports the fixed failure JSON.
                if (url.contains("?") || url.equals(endUrl)) {
                    String[] strings = url.split("\\?");
                    if (!TextUtils.isEmpty(endUrl) && endUrl.equals(strings[0])) {
                        if (strings.length >= 2) {
                            if (payCallBack != null) {
                                payCallBack.success(strings[1]);
                            }
                        } else {
                            if (payCallBack != null) {
                                payCallBack.failed("{\"code\": \"-1\",\"data\": \"支付失败\"}");
                            }
                        }
                        webview.destroy();
                        linearLayout.setVisibility(View.GONE);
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
        webview.loadUrl(startUrl);
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView is added after the button, so it fills the layout below it.
        linearLayout.addView(webview, viewParams);

        // addContentView lays the overlay at full size over the Activity's existing content
        // without replacing it.
        activity.addContentView(linearLayout, vgParams);

    }
}
