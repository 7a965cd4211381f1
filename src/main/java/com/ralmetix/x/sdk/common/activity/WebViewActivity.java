/*
 * Activity with no title bar that shows one web page in a WebView. start packs the URL and
 * optional headers into Intent extras. onCreate reads them back, and loadPage configures the view
 * and loads the page. Subclasses can replace the WebViewClient through createWebViewClient. The
 * back key walks the page history before closing.
 */
package com.ralmetix.x.sdk.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmetix.x.sdk.common.AdditionalHeaders;

import java.io.File;

public class WebViewActivity extends Activity {

    protected WebView webView;
    private ValueCallback<Uri> fileChooserCallback;

    /**
     * cls lets a subclass be launched instead of this class. The extra keys url and
     * additionalHttpHeaders must match those read in onCreate.
     */
    public static void start(Activity activity, Class<?> cls, String url, AdditionalHeaders headers) {
        final Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putSerializable("additionalHttpHeaders", headers);
        Intent intent;
        if (cls == null) {
            intent = new Intent(activity, WebViewActivity.class);
        } else {
            intent = new Intent(activity, cls);
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is looked up by name in the host app's package, so it must define
        // activity_cfg containing a WebView whose id is webview.
        setContentView(getResources().getIdentifier("activity_cfg", "layout", getPackageName()));

        final Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Whenever extras are present the url extra must be too, since toString is called on
            // it directly.
            String url = bundle.get("url").toString();
            final AdditionalHeaders additionalHttpHeaders = (AdditionalHeaders) bundle.getSerializable("additionalHttpHeaders");
            loadPage(url, additionalHttpHeaders);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void loadPage(String url, AdditionalHeaders headers) {

        webView = (WebView) findViewById(ActivityUtil.getResId(this, "webview", "id"));
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        //设置WebView属性
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //兼容以http做安全处理的网站
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowContentAccess(true);
        // Content and file access are on, but pages loaded from file URLs may not read other files
        // or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //设置其他属性
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        if (headers != null) {
            webView.loadUrl(url, headers.getHeaders());
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Subclasses can override this to supply their own client. The default client cancels any load
     * whose SSL check fails.
     */
    protected WebViewClient createWebViewClient() {

        return new SslErrorClient();
    }

    protected class SslErrorClient extends WebViewClient {

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

            // a page whose certificate fails is not loaded
            handler.cancel();
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            // Activity progress runs from 0 to 10000, so WebView's 0 to 100 is scaled by 100; for
            // example 45 becomes 4500.
            setProgress(newProgress * 100);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 is handled. The chosen content Uri is turned into a file path and
        // passed on as a file Uri. Null is passed instead when no path is found, the pick is
        // cancelled or no data came back.
        if (requestCode == 1) {
            if (fileChooserCallback == null) {
                return;
            }
            if (data != null && resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String filePath = ActivityUtil.getPathFromUri(this, uri);
                if (filePath != null) {
                    File file = new File(filePath);
                    uri = Uri.fromFile(file);
                    fileChooserCallback.onReceiveValue(uri);
                } else {
                    fileChooserCallback.onReceiveValue(null);
                }
            } else {
                fileChooserCallback.onReceiveValue(null);
            }
            // Clearing the callback makes it fire at most once per pick.
            fileChooserCallback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A first press steps back in page history. With no history, or on key repeats, the
            // activity finishes. The back key is always consumed.
            if (webView.canGoBack() && event.getRepeatCount() == 0) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
