/*
 * Shows a payment page in a WebView and turns its navigations into a result for the pay callback
 * held by PayManager. The static payType set in start is read later only to choose a toast when no
 * app can open a link. Links outside http, https and byhjby go to an external app with request
 * code 123, and onActivityResult answers that code with a server query. The payback.return and
 * payback.cancel URLs end the flow. A weixin.applet URL opens a WeChat mini program and sets
 * needsPayCheck, so the next onResume runs the query. queryPayResult finishes the activity and
 * reports success or failure for the orderId taken from PayManager's pay params.
 */
package com.ralmetix.x.sdk.pay.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralmetix.x.sdk.PayManager;
import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.common.AdditionalHeaders;
import com.ralmetix.x.sdk.common.activity.WebViewActivity;
import com.ralmetix.x.sdk.common.channel.PayCallback;
import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.pay.PayType;
import com.ralmetix.x.sdk.pay.WeixinAppletParams;
import com.ralmetix.x.sdk.pay.api.OrderApi;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class PayWebViewActivity extends WebViewActivity {

    /**
     * Static, so it is shared by every instance and the latest start call wins; it only chooses
     * which toast is shown when no app handles a link.
     */
    private static PayType payType;
    /**
     * Set only by the mini-program branch and cleared on every onResume, so one launch leads to at
     * most one query on return.
     */
    private Boolean needsPayCheck = false;

    /**
     * Stores payType before launching, so it is in place when the WebView client first needs it;
     * the page is opened with an empty header map.
     */
    public static void start(Activity activity, String url, PayType payType) {
        PayWebViewActivity.payType = payType;
        WebViewActivity.start(activity, PayWebViewActivity.class, url, new AdditionalHeaders(new HashMap<String, String>()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new PayWebViewClient();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("requestCode=" + requestCode + ",resultCode=" + resultCode);
        // 123 is the request code used when an external app is started from
        // shouldOverrideUrlLoading; resultCode is not checked because the outcome comes from the
        // server query.
        if (requestCode == 123) {
            queryPayResult();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first display the flag is still false, so no query runs until a mini program has
        // been launched and the user comes back.
        if (needsPayCheck) {
            queryPayResult();
        }
        needsPayCheck = false;
    }

    // A pay page whose certificate fails is not loaded either: SslErrorClient cancels it.
    private class PayWebViewClient extends SslErrorClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("onPageStarted: url=" + url);

            if ("objc://close.objc.view".equals(url)) {
                PayWebViewActivity.this.finish();
                return true;
            }

            PayCallback callback = PayManager.getPayCallback();
            // Any other scheme is treated as a link for an installed app; returning true keeps the
            // WebView from loading it itself.
            if (!(url.startsWith("http:") || url.startsWith("https:") || url.startsWith("byhjby:"))) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector means the intent resolves only by its URI
                    // and the browsable category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivityForResult(intent, 123);
                } catch (ActivityNotFoundException e) {
                    callback.onFail(url);
                    if (payType == PayType.WEIXIN) {
                        Toast.makeText(PayWebViewActivity.this, "请确保已经安装微信客户端", Toast.LENGTH_LONG).show();
                    } else if (payType == PayType.ALIPAY) {
                        Toast.makeText(PayWebViewActivity.this, "请确保已经安装支付宝客户端", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PayWebViewActivity.this, "请确保已经安装客户端", Toast.LENGTH_LONG).show();
                    }
                    finish();
                } catch (Exception e) {
                    callback.onFail(url);
                    Logger.error(e.getMessage(), e);
                    finish();
                }

                return true;
            }

            // The server, not the URL, decides the result; queryPayResult reports it
            // asynchronously and also finishes the activity.
            if (url.startsWith("http://payback.return")) {
                queryPayResult();
                finish();
                return false;
            } else if (url.startsWith("http://payback.cancel")) {
                PayManager.getPayCallback().onFail(url);
                finish();
                return false;
            }
            // 微信小程序 Deep Link
            else if (url.startsWith("http://weixin.applet")) {
                // 标记需要交易返回才查询结果
                needsPayCheck = true;

                // grab params
                String[] arr = url.split("params=");
                // The text after the first "params=" is URL-decoded as UTF-8, so a query such as
                // params=%7B...%7D becomes the JSON object that is parsed next.
                String paramsJson = null;
                try {
                    paramsJson = URLDecoder.decode(arr[1], "utf-8");
                } catch (UnsupportedEncodingException ex) {
                    // won't reach here
                }

                // convert params to entity
                WeixinAppletParams params = JSON.parseObject(paramsJson, WeixinAppletParams.class);

                // The WeChat API object is created from SdkCore's activity and the openAppId
                // carried in the link.
                IWXAPI api = WXAPIFactory.createWXAPI(SdkCore.getActivity(), params.getOpenAppId());
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = params.getUserName(); //原始id
                req.path = params.getPath(); //跳转到的地址

                // The release build of the mini program is always requested.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

                api.sendReq(req);
                // Returning true keeps the WebView on its page; the result is fetched in onResume
                // when the user comes back.
                return true;
            }

            // Other http, https and byhjby URLs load in the WebView as usual.
            return false;
        }
    }

    /**
     * Can be reached from onActivityResult, payback.return and onResume; each call sends its own
     * status request. Both callbacks finish the page before reporting, and a failed request counts
     * as a failed payment.
     */
    private void queryPayResult() {
        final String orderId = PayManager.getPayParams().getExtendParam("orderId");
        OrderApi.queryOrderStatus(SdkCore.getActivity(), orderId, new OrderApi.OrderCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                finish();
                if (success) {
                    PayManager.getPayCallback().onSuccess(orderId);
                } else {
                    PayManager.getPayCallback().onFail(orderId);
                }
            }

            @Override
            public void onFailure(String ex) {
                finish();
                PayManager.getPayCallback().onFail(orderId);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history only on the first key event; a held key (repeat count
        // above 0) or an empty history reports failure and closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack() && event.getRepeatCount() == 0) {
                webView.goBack();
            } else {
                PayManager.getPayCallback().onFail("onKeyDown KEYCODE_BACK");
                finish();
            }
        }
        // Every key is reported as handled, so none reaches the default handling.
        return true;
    }

}
