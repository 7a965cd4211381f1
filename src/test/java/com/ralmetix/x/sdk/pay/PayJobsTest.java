/*
 * Drives the pay flow end to end against the test server from SdkTestBase: login, RalmetixSDK.pay,
 * the PayActivity page, the PayWebViewActivity that loads the signed pay URL, and the callback
 * that reports the result. Every test records outcomes through one PayCallback into the paid and
 * notPaid lists, so assertions read results by their position in those lists. The helpers chain
 * the steps: payPage starts a pay and opens the started activity, doPay presses the pay button and
 * opens the web page, and redirect feeds URLs to the page's WebViewClient as the payment site
 * would.
 */
package com.ralmetix.x.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmetix.x.sdk.RalmetixSDK;
import com.ralmetix.x.sdk.RalmetixSDKConfigure;
import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.SdkTestBase;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.activity.BaseContentActivity;
import com.ralmetix.x.sdk.common.channel.PayCallback;
import com.ralmetix.x.sdk.common.channel.PayParams;
import com.ralmetix.x.sdk.common.util.RequestSigner;
import com.ralmetix.x.sdk.pay.activity.PayActivity;
import com.ralmetix.x.sdk.pay.activity.PayTypeSelectActivity;
import com.ralmetix.x.sdk.pay.activity.PayWebViewActivity;
import com.ralmetix.x.sdk.pay.activity.TradDetailActivityNew;
import com.ralmetix.x.sdk.pay.view.ViewPagerIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayJobsTest extends SdkTestBase {

    /**
     * Thread-safe lists, because results arrive asynchronously while waitFor polls them.
     */
    private final List<String> paid = new CopyOnWriteArrayList<>();
    private final List<String> notPaid = new CopyOnWriteArrayList<>();
    /**
     * Success passes the order id, which is checked against the orderId in the pay URL; failure
     * passes a message, a redirect URL or a key-event marker, depending on the path taken.
     */
    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void onSuccess(String data) {
            paid.add(data);
        }

        @Override
        public void onFail(String msg) {
            notPaid.add(msg);
        }
    };

    @Test
    public void payCreatesTheOrderShowsThePayPageOpensTheSignedPayUrlAndReportsTheResult() throws Exception {
        login(configure());
        PayActivity page = payPage(600);

        // lastParams returns what the server received, so the amount is sent in its raw unit (600)
        // while the page shows ￥6, a division by 100.
        Map<String, String> order = server.lastParams("/pay/createOrder");
        assertEquals("600", order.get("amount"));
        assertEquals("60 diamonds", order.get("itemName"));
        assertEquals(SdkCore.getLoginResponse().getAccessToken(), order.get("token"));
        assertEquals("￥6", text(page, R.id.hl_tv_amount));
        assertEquals("60 diamonds", text(page, R.id.hl_tv_itemName));
        assertEquals("支付宝支付", text(page, R.id.hl_tv_pay_desc_selected));

        PayWebViewActivity web = doPay(page);
        Uri url = Uri.parse(shadowOf(webView(web)).getLastLoadedUrl());
        assertEquals("/pay/page", url.getPath());
        assertEquals("alipay", url.getQueryParameter("payway"));
        String orderId = url.getQueryParameter("orderId");
        // TreeMap sorts the query names into the order the signer uses; the sign parameter is
        // removed because it is not part of what was signed.
        Map<String, String> signed = new TreeMap<>();
        for (String name : url.getQueryParameterNames()) {
            signed.put(name, url.getQueryParameter(name));
        }
        String sign = signed.remove("hf-sdk-sign");
        // Recomputing the value from the base URL plus the path and the client key must reproduce
        // it, which shows that the page URL is signed with RequestSigner.
        assertEquals(RequestSigner.sign(server.baseUrl() + "/pay/page", signed, "client-key"), sign);
        assertTrue(cancelsCertificateErrors(webView(web)));

        // The order must be marked paid before the return redirect, because that redirect makes
        // the SDK check the order with the server; an unpaid order reports failure instead.
        server.markPaid(orderId, "alipay");
        redirect(web, "http://payback.return");
        waitFor(() -> !paid.isEmpty());
        assertEquals(orderId, paid.get(0));
        // PayTypeStore keeps the type of the last successful pay.
        assertEquals("alipay", new com.ralmetix.x.sdk.pay.util.PayTypeStore(game).getLastPayType());
    }

    @Test
    public void unpaidCancelledOrUnknownResultsAndTheBackKeyReportFailure() throws Exception {
        login(configure());
        // the server leaves the order unpaid
        PayWebViewActivity web = doPay(payPage(600));
        redirect(web, "http://payback.return");
        waitFor(() -> notPaid.size() == 1);
        // The failure message for an unpaid order is only pinned to start with O.
        assertTrue(notPaid.get(0).startsWith("O"));

        // A cancel redirect reports the full redirect URL as the failure message.
        redirect(doPay(payPage(600)), "http://payback.cancel?reason=user");
        assertEquals("http://payback.cancel?reason=user", notPaid.get(1));

        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
        // the alipays scheme cannot be launched and is reported as a failure carrying its URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        redirect(doPay(payPage(600)), "alipays://platformapi/startapp");
        assertEquals("alipays://platformapi/startapp", notPaid.get(2));

        webBackKey(doPay(payPage(600)));
        assertEquals("onKeyDown KEYCODE_BACK", notPaid.get(3));

        // The pay page's back key and its close button add failures at indexes 4 and 5; the last
        // one carries the same back-key message as the web page.
        PayActivity page = payPage(600);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(payPage(600), R.id.hl_btn_close);
        assertEquals(6, notPaid.size());
        assertEquals("onKeyDown KEYCODE_BACK", notPaid.get(5));
        assertTrue(paid.isEmpty());
    }

    @Test
    public void theTypeChooserHandsItsChoiceBackAndPaysWithIt() throws Exception {
        login(configure());
        PayActivity page = payPage(650);
        click(page, R.id.hl_open_pay_types);
        PayTypeSelectActivity chooser = open(page, PayTypeSelectActivity.class).get();
        RecyclerView list = chooser.findViewById(R.id.id_recycler_view);
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out by hand before findViewHolderForAdapterPosition can return one.
        list.measure(0, 0);
        list.layout(0, 0, 600, 1000);
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        assertTrue(chooser.isFinishing());
        assertEquals("微信支付", text(page, R.id.hl_tv_pay_desc_selected));
        // An amount of 650 shows as ￥6.5, so the display drops trailing zeros after the division
        // by 100.
        assertEquals("￥6.5", text(page, R.id.hl_tv_amount));
        // a direct-pay type pays at once
        PayWebViewActivity web = open(page, PayWebViewActivity.class).get();
        assertEquals("weixin", Uri.parse(shadowOf(webView(web)).getLastLoadedUrl()).getQueryParameter("payway"));
    }

    @Test
    public void theWeixinMiniProgramHandOffQueriesTheOrderWhenThePlayerReturns() throws Exception {
        login(configure());
        ActivityController<PayWebViewActivity> web = open(doPayPage(payPage(600)), PayWebViewActivity.class);
        // The mini-program parameters travel as URL-encoded JSON in the params query of a
        // weixin.applet URL; the client must intercept it by returning true rather than load it.
        String params = URLEncoder.encode("{\"openAppId\":\"wx123\",\"userName\":\"gh_1\",\"path\":\"pages/pay?o=1\"}", "utf-8");
        assertTrue(client(web.get()).shouldOverrideUrlLoading(webView(web.get()), "http://weixin.applet?params=" + params));
        // Nothing is queried at hand-off; the query waits until the activity is paused and
        // resumed, which is how the test stands in for the player coming back.
        assertEquals(0, server.hits("/pay/queryOrder"));

        web.pause().resume();
        waitFor(() -> !notPaid.isEmpty());
        assertEquals(1, server.hits("/pay/queryOrder"));
    }

    @Test
    public void realNameCheckBeforePayBlocksUnverifiedPlayersWhenConfigured() throws Exception {
        RalmetixSDKConfigure c = configure();
        // With this setting the pay opens the real-name page first instead of creating an order.
        c.setShowRealNameAuthBeforePay(2);
        login(c);
        RalmetixSDK.pay(game, params(600), payCallback);
        ActivityController<BaseContentActivity> auth = openPage();
        // Closing the page without verifying reports the blocking message, and createOrder is
        // never called.
        auth.pause().stop().destroy();
        assertEquals("实名认证的帐号才可以支付", notPaid.get(0));
        assertEquals(0, server.hits("/pay/createOrder"));

        // once verified on the same page, the pay goes on to the order
        RalmetixSDK.pay(game, params(600), payCallback);
        auth = openPage();
        type(auth.get(), R.id.hl_real_name, "张三");
        type(auth.get(), R.id.hl_identity_card, "11010519491231002X");
        click(auth.get(), R.id.hl_Submit);
        // A valid name and ID number mark the login response as verified; the pay then goes on to
        // PayActivity once the real-name page is destroyed.
        waitFor(() -> SdkCore.getLoginResponse().isRealNameAuth());
        auth.pause().stop().destroy();
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(PayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedOrderReportsTheServersReason() throws Exception {
        login(configure());
        // The test server refuses an amount of 0; its reason text becomes the failure message, and
        // no pay page starts.
        RalmetixSDK.pay(game, params(0), payCallback);
        waitFor(() -> !notPaid.isEmpty());
        assertEquals("金额错误", notPaid.get(0));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void orderHistoryShowsAllSuccessfulAndFailedOrdersWithCounts() throws Exception {
        login(configure());
        // One order marked paid and one left unpaid give one success and one failure in the
        // history.
        server.markPaid(orderOf(doPay(payPage(600))), "alipay");
        doPay(payPage(300));
        TradDetailActivityNew history = Robolectric.buildActivity(TradDetailActivityNew.class).setup().get();
        // The tab counts load asynchronously, so the test waits for the all-orders tab before
        // reading the others.
        waitFor(() -> text(indicator(history), 0).startsWith("全部（2"));
        assertEquals("成功（1）", text(indicator(history), 1));
        assertEquals("失败（1）", text(indicator(history), 2));
        ListView all = history.findViewById(R.id.id_listView);
        assertEquals(2, all.getAdapter().getCount());
        assertEquals(View.GONE, history.findViewById(R.id.id_no_datas).getVisibility());
    }

    @Test
    public void orderHistoryBeforeAnyPayShowsTheEmptyView() throws Exception {
        login(configure());
        TradDetailActivityNew history = Robolectric.buildActivity(TradDetailActivityNew.class).setup().get();
        waitFor(() -> text(indicator(history), 0).startsWith("全部（0"));
        assertEquals("成功（0）", text(indicator(history), 1));
        assertEquals("失败（0）", text(indicator(history), 2));
        assertEquals(View.VISIBLE, history.findViewById(R.id.id_no_datas).getVisibility());
    }

    private void login(RalmetixSDKConfigure c) throws Exception {
        init(c);
        RalmetixSDK.loginByThirdParty("google", "g-1", "id-token", new HashMap<String, String>());
        waitFor(SdkCore::isLoggedIn);
        // init's permission request
        while (shadowOf(game).getNextStartedActivity() != null) {
        }
    }

    private PayParams params(int amount) {
        PayParams params = new PayParams();
        params.setAmount(amount);
        params.setItemName("60 diamonds");
        params.addExtendParam("USER_ID_KEY", "role-1");
        return params;
    }

    private PayActivity payPage(int amount) {
        RalmetixSDK.pay(game, params(amount), payCallback);
        // The pay page starts asynchronously, so the test waits until an intent is queued before
        // building that activity.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return open(game, PayActivity.class).get();
    }

    private PayActivity doPayPage(PayActivity page) {
        click(page, R.id.hl_btn_doPay);
        return page;
    }

    private PayWebViewActivity doPay(PayActivity page) {
        return open(doPayPage(page), PayWebViewActivity.class).get();
    }

    private static String orderOf(PayWebViewActivity web) {
        return Uri.parse(shadowOf(webView(web)).getLastLoadedUrl()).getQueryParameter("orderId");
    }

    private static WebView webView(Activity web) {
        return web.findViewById(R.id.webview);
    }

    private static WebViewClient client(Activity web) {
        return shadowOf(webView(web)).getWebViewClient();
    }

    /**
     * Calls shouldOverrideUrlLoading directly, as the web view would on navigation, then idles so
     * the work it posts runs before assertions read the callback lists.
     */
    private static void redirect(Activity web, String url) {
        client(web).shouldOverrideUrlLoading(webView(web), url);
        idle();
    }

    private static void webBackKey(PayWebViewActivity web) {
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static ViewPagerIndicator indicator(Activity history) {
        return history.findViewById(R.id.id_indicator);
    }

    /**
     * The tabs are the indicator's child TextViews in order: 0 for all, 1 for success, 2 for
     * failure.
     */
    private static String text(ViewPagerIndicator indicator, int tab) {
        return ((android.widget.TextView) indicator.getChildAt(tab)).getText().toString();
    }
}
