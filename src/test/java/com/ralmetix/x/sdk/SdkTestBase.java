/*
 * Shared harness for the SDK's Robolectric tests: each test gets a new StandInServer and cleared
 * SDK statics, a game activity from init, and a LoginCallback whose results land in thread-safe
 * lists. Tests call init first, start SDK pages through RalmetixSDK, open the started activity
 * with open or openPage, drive its views with type and click, and use waitFor so HTTP replies from
 * other threads are delivered on the main looper. Statics are reset both before and after each
 * test.
 */
package com.ralmetix.x.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.activity.BaseContentActivity;
import com.ralmetix.x.sdk.callback.LoginCallback;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.common.util.TimeUtil;
import com.ralmetix.x.sdk.db.AccountStore;
import com.ralmetix.x.sdk.db.UserLoginStore;
import com.ralmetix.x.sdk.floatwindow.FloatWindowManager;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.pay.api.OrderApi;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK against a fresh stand-in server per test. Robolectric keeps the statics of the SDK
 * between tests, so SdkCore, PayManager, the two database singletons and the base URLs that
 * AccountApi and OrderApi read once are set back here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected StandInServer server;
    /**
     * The game activity built by init; SDK pages are started from it and read back with openPage.
     */
    protected Activity game;
    /** What the LoginCallback heard: the responses, failure messages and logouts. */
    protected final List<XSdkLoginResponse> logins = new CopyOnWriteArrayList<>();
    protected final List<String> failures = new CopyOnWriteArrayList<>();
    /**
     * Each onLogout's arguments are kept as the array received.
     */
    protected final List<Object[]> logouts = new CopyOnWriteArrayList<>();

    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onLoginSuccess(XSdkLoginResponse response) {
            logins.add(response);
        }

        @Override
        public void onLoginFailed(String info) {
            failures.add(info);
        }

        @Override
        public void onLogout(Object... args) {
            logouts.add(args);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Statics are cleared before each test too, not only after, so a test starts clean even if
        // an earlier teardown did not finish.
        resetSdk();
        server = StandInServer.start();
    }

    @After
    public void stopServer() throws Exception {
        // The float window is released before the SDK's statics are dropped.
        FloatWindowManager.release();
        resetSdk();
        server.stop();
    }

    private static void resetSdk() throws Exception {
        setStatic(SdkCore.class, "instance", null);
        PayManager.instance = null;
        ((AtomicBoolean) field(SdkCore.class, "initialized").get(null)).set(false);
        setStatic(AccountStore.class, "instance", null);
        setStatic(UserLoginStore.class, "instance", null);
        // The current page, support contacts, user session and server time offset are cleared too;
        // init's wait below relies on the contacts starting null.
        BaseContentActivity.activity = null;
        AccountManager.setKefuContacts(null, null);
        AccountManager.setUserSession(null, null);
        TimeUtil.setTimeOffset(0L);
    }

    /**
     * appId 7 and client-key are the values the tests expect in headers and signatures; the float
     * window stays off.
     */
    protected RalmetixSDKConfigure configure() {
        RalmetixSDKConfigure c = new RalmetixSDKConfigure();
        c.setAppId(7L);
        c.setClientKey("client-key");
        c.setTitle("Test Game");
        c.setBaseUrl(server.baseUrl());
        c.setShowFloatWindow(false);
        return c;
    }

    /** RalmetixSDK.init from a new game activity; returns once the config request is answered. */
    protected void init(RalmetixSDKConfigure c) throws Exception {
        // A new game activity per init, already through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // SdkCore.init keeps an instance it finds, so building it first lets AccountApi's base
        // URL (read once per class loader) be pointed at this test's server before init's requests.
        Constructor<SdkCore> k = SdkCore.class.getDeclaredConstructor(Activity.class, RalmetixSDKConfigure.class, LoginCallback.class);
        k.setAccessible(true);
        setStatic(SdkCore.class, "instance", k.newInstance(game, c, callback));
        setStatic(AccountApi.class, "userBaseUrl", c.getBaseUrl() + "/user/");
        RalmetixSDK.init(game, c, callback);
        setStatic(OrderApi.class, "baseUrl", c.getBaseUrl());
        // The config reply sets the support QQ, so its presence marks init's requests as answered.
        waitFor(() -> AccountManager.getKefuQQ() != null);
        // the permission request is an activity start too
        shadowOf(game).clearNextStartedActivities();
    }

    /**
     * RalmetixSDK.login and its page. A device the server has no account from gets the register
     * page on top of the login page (a first login); the player goes back from it.
     */
    protected BaseContentActivity loginPage() {
        RalmetixSDK.login();
        BaseContentActivity page = openPage().get();
        // The quick-register view marks the register page; closing it leaves the login page
        // underneath.
        if (page.findViewById(R.id.hl_quick_regist) != null) {
            click(page, R.id.x_left_close);
        }
        return page;
    }

    /** The account and password typed on the login page. */
    protected XSdkLoginResponse loginAs(String account, String password) {
        // The count is taken first so a second loginAs in one test waits for its own response.
        int before = logins.size();
        BaseContentActivity page = loginPage();
        type(page, R.id.x_login_edit_account, account);
        type(page, R.id.hl_login_edit_pwd, password);
        click(page, R.id.hl_Login);
        waitFor(() -> logins.size() > before);
        // Returns the response SdkCore holds, not the list entry.
        return SdkCore.getLoginResponse();
    }

    /** The SDK page the game activity started last. */
    protected ActivityController<BaseContentActivity> openPage() {
        return open(game, BaseContentActivity.class);
    }

    protected <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Each call takes the next intent started from that activity, so pages must be opened in
        // the order they were started, and the component must be the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Idling runs the work the new page posted while being set up.
        idle();
        return controller;
    }

    /**
     * Sets the text directly; no key events or focus changes happen.
     */
    protected static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    protected static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    protected static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the requests run on HttpTask's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 20 seconds, idling first so replies queued on the main
        // looper are handled before each check.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the web view's client cancels, unasked, a page whose certificate fails. */
    protected static boolean cancelsCertificateErrors(WebView view) {
        AtomicBoolean cancelled = new AtomicBoolean();
        // The SslError passed is null; only a call to cancel on this handler sets the flag.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled.set(true);
            }
        }, null);
        return cancelled.get();
    }

    /**
     * Writes a static field, private or not, declared on that exact class; inherited fields are
     * not found by getDeclaredField.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
