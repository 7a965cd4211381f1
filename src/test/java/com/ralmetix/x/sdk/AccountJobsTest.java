/*
 * Drives the SDK's account features through its pages against StandInServer: the account page,
 * sub-users, binding and replacing a phone, binding an account name, changing a password, the
 * real-name check before pay, role updates and the float window. Each case adds accounts to the
 * server, then initialises and logs in through SdkTestBase helpers. It works views by id and waits
 * on conditions, then compares what the pages, SdkCore and AccountManager hold with the fields of
 * the StandInServer.Account objects the server changed.
 */
package com.ralmetix.x.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.activity.BaseContentActivity;
import com.ralmetix.x.sdk.common.channel.PayCallback;
import com.ralmetix.x.sdk.common.channel.PayParams;
import com.ralmetix.x.sdk.floatwindow.FloatMenuView;
import com.ralmetix.x.sdk.floatwindow.FloatView;
import com.ralmetix.x.sdk.pay.activity.PayActivity;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.stub.StandInServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class AccountJobsTest extends SdkTestBase {

    private BaseContentActivity accountPage() {
        // Asks the SDK for the account page, then returns the activity that openPage gives back.
        RalmetixSDK.accountManage();
        return openPage().get();
    }

    /** Taps the send-code button and returns the code the server sent to the phone. */
    private String sendCode(BaseContentActivity page, String phone) {
        // The code from before the tap is kept, so the wait ends only on a new code and not on one
        // left from an earlier send to the same phone.
        String before = server.smsCode(phone);
        click(page, R.id.hl_yzm_btn);
        // Also waits for the countdown view to show, so the page has taken the send result before
        // the caller types the code.
        waitFor(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(before)
                && page.findViewById(R.id.hl_yzm_djs).getVisibility() == View.VISIBLE);
        return server.smsCode(phone);
    }

    /** RalmetixSDK.pay of 600 cents for "Gems"; the failures it reports go to refusals. */
    private void payGems(List<String> refusals) {
        PayParams params = new PayParams();
        params.setAmount(600);
        params.setItemName("Gems");
        // onSuccess is ignored; a case that expects no refusal checks that the list stays empty.
        RalmetixSDK.pay(game, params, new PayCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(String msg) {
                refusals.add(msg);
            }
        });
    }

    @Test
    public void theAccountPageShowsTheAccountItsPhoneAndTheServiceContacts() throws Exception {
        server.addAccount("fred0001", "secret1", "13900139000");
        RalmetixSDKConfigure c = configure();
        c.setShowRealNameAuthAfterLogin(1);
        init(c);
        loginAs("fred0001", "secret1");
        BaseContentActivity page = accountPage();

        assertEquals("用户名: fred0001", text(page, R.id.hl_TextView_Account));
        // The bound phone is masked by keeping the first three and last four digits: 13900139000
        // shows as 139****9000.
        assertEquals("已绑定手机：139****9000", text(page, R.id.hl_sdk_notice));
        // With a phone bound, the bind item is hidden and the replace item is shown.
        assertEquals(View.GONE, page.findViewById(R.id.hl_sdk_bind_phone).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hl_sdk_replace_phone).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.hl_sdk_realname_auth).getVisibility());
        assertEquals("客服QQ: " + server.kefuQQ, text(page, R.id.hl_kefu_qq));
        assertEquals("客服电话: " + server.kefuPhone, text(page, R.id.hl_kefu_phone));
    }

    @Test
    public void subUsersAreListedChosenAndCreated() throws Exception {
        StandInServer.Account gina = server.addAccount("gina0001", "secret1", null);
        server.addSubUser(gina, "Main");
        server.addSubUser(gina, "Alt");
        init(configure());
        loginAs("gina0001", "secret1");
        BaseContentActivity page = accountPage();
        // On this page the hl_sdk_logout control leads to the sub-user list, which the next wait
        // checks for.
        click(page, R.id.hl_sdk_logout);
        waitFor(() -> page.findViewById(R.id.list_view) != null);
        ListView list = page.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // At the start, Main is shown as the current sub-user.
        assertEquals("当前选择用户:Main", text(page, R.id.current_user_title));

        // Choosing position 1 selects Alt; the server then marks Alt isDefault 2 and Main
        // isDefault 1.
        list.performItemClick(null, 1, 1);
        waitFor(() -> text(page, R.id.current_user_title).equals("当前选择用户:Alt"));
        // The server holds these values as Long, so they are compared with 2L and 1L.
        assertEquals(2L, gina.subUsers.get(1).get("isDefault"));
        assertEquals(1L, gina.subUsers.get(0).get("isDefault"));

        type(page, R.id.hl_subNickname, "Third");
        click(page, R.id.hl_create_sub_user);
        // Creating a sub-user adds a third row to the list and a third server entry with the typed
        // nickname.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Third", gina.subUsers.get(2).get("nickName"));
    }

    @Test
    public void bindPhoneBindsTheCodedPhoneAndShowsTheBindSuccessPage() throws Exception {
        StandInServer.Account hank = server.addAccount("hank0001", "secret1", null);
        init(configure());
        loginAs("hank0001", "secret1");
        RalmetixSDK.bindPhone();
        // bindPhone opens the bind page directly, without going through the account page.
        BaseContentActivity page = openPage().get();
        type(page, R.id.hl_login_edit_account, "13700137000");
        // sendCode runs before type takes its result, so the code is requested after the phone
        // typed on the line above is in its field.
        type(page, R.id.hl_yzm_editText, sendCode(page, "13700137000"));
        click(page, R.id.hl_Submit);
        waitFor(() -> page.findViewById(R.id.hl_sdk_bind_text) != null);

        // Binding reaches the server, the SDK's login response and the first stored account, whose
        // password slot holds the session token.
        assertEquals("13700137000", hank.mobile);
        assertEquals("13700137000", SdkCore.getLoginResponse().getPhone());
        assertEquals(hank.token, AccountManager.getAccountAt(0).getPassword());
        // The success page shows the account name and the new phone side by side.
        assertEquals("hank0001", text(page, R.id.hl_account));
        assertEquals("13700137000", text(page, R.id.hl_pwd));
        assertEquals("该账户可使用用户名或手机号登陆", text(page, R.id.hl_sdk_bind_text));
    }

    @Test
    public void aPhoneOnlyAccountBindsAnAccountName() throws Exception {
        // An account with no name, logged in by its phone number.
        StandInServer.Account ivy = server.addAccount(null, "secret1", "13600136000");
        init(configure());
        loginAs("13600136000", "secret1");
        BaseContentActivity page = accountPage();
        // For this account without a name, the bind-name item is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.hl_sdk_bind_account).getVisibility());
        click(page, R.id.hl_sdk_bind_account);
        type(page, R.id.hl_login_edit_account, "ivy00001");
        type(page, R.id.hl_login_edit_pwd, "secret9");
        click(page, R.id.hl_Submit);
        // The page has moved on once a view with id hl_sdk_logout1 appears.
        waitFor(() -> page.findViewById(R.id.hl_sdk_logout1) != null);

        assertEquals("ivy00001", ivy.userName);
        assertEquals("secret9", ivy.password);
    }

    @Test
    public void theBoundPhoneIsReplacedWithCodesToTheOldAndTheNewPhone() throws Exception {
        // Replacing takes two codes: one sent to the bound phone unlocks entry of a new number,
        // which then needs a code of its own.
        StandInServer.Account jack = server.addAccount("jack0001", "secret1", "13500135000");
        init(configure());
        loginAs("jack0001", "secret1");
        RalmetixSDK.bindPhone();
        BaseContentActivity page = openPage().get();
        // The old phone is masked the same way, keeping the first three and last four digits.
        assertEquals("135****5000", text(page, R.id.hl_text_view_phone));
        type(page, R.id.hl_yzm_editText, sendCode(page, "13500135000"));
        click(page, R.id.hl_Submit);
        // The new-number field appears once the old phone's code is accepted.
        waitFor(() -> page.findViewById(R.id.hl_login_edit_account) != null);
        type(page, R.id.hl_login_edit_account, "13400134000");
        type(page, R.id.hl_yzm_editText, sendCode(page, "13400134000"));
        click(page, R.id.hl_Submit);
        waitFor(() -> page.findViewById(R.id.hl_sdk_bind_text) != null);

        assertEquals("13400134000", jack.mobile);
        assertEquals("13400134000", SdkCore.getLoginResponse().getPhone());
        assertEquals(jack.token, AccountManager.getAccountAt(0).getPassword());
        assertEquals("13400134000", text(page, R.id.hl_pwd));
    }

    @Test
    public void thePasswordIsChangedWithACodeSentToTheBoundPhone() throws Exception {
        StandInServer.Account kate = server.addAccount("kate0001", "secret1", "13300133000");
        init(configure());
        loginAs("kate0001", "secret1");
        BaseContentActivity page = accountPage();
        click(page, R.id.hl_sdk_change_pwd);
        assertEquals("133****3000", text(page, R.id.hl_text_view_phone));
        type(page, R.id.hl_yzm_editText, sendCode(page, "13300133000"));
        type(page, R.id.hl_login_edit_pwd, "secret7");
        click(page, R.id.hl_Submit);
        waitFor(() -> page.findViewById(R.id.hl_sdk_logout1) != null);

        assertEquals("secret7", kate.password);
        // The stored account's password slot still holds the server token, not the new password.
        assertEquals(kate.token, AccountManager.getAccountAt(0).getPassword());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // the session's token stays: the next pay makes its order and opens the pay page
        List<String> refusals = new ArrayList<>();
        payGems(refusals);
        // Waits for either a refusal or a started activity, so a failed pay ends the wait as soon
        // as it is reported.
        waitFor(() -> !refusals.isEmpty() || shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(List.of(), refusals);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        assertEquals(PayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRealNamePageBeforePayChecksLocallyReportsTheVerificationAndTheAccountPageShowsIt() throws Exception {
        StandInServer.Account liam = server.addAccount("liam0001", "secret1", null);
        RalmetixSDKConfigure c = configure();
        c.setShowRealNameAuthBeforePay(1);
        init(c);
        loginAs("liam0001", "secret1");
        List<Integer> events = new ArrayList<>();
        // Records each successful login-state event by its code and each failed one as -1.
        RalmetixSDK.setLoginStateCallback((code, succeeded, extra) -> events.add(succeeded ? code : -1));
        // The pay waits behind the real-name page; its refusals are not checked here.
        payGems(new ArrayList<>());
        ActivityController<BaseContentActivity> auth = openPage();
        type(auth.get(), R.id.hl_real_name, "李四");
        type(auth.get(), R.id.hl_identity_card, "110105194912310021");
        click(auth.get(), R.id.hl_Submit);
        // The first number fails the local check: a toast appears and no /user/realName request is
        // made.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("/user/realName"));
        // The same number with X as its last character passes and is sent.
        type(auth.get(), R.id.hl_identity_card, "11010519491231002X");
        click(auth.get(), R.id.hl_Submit);
        waitFor(() -> auth.get().isFinishing());
        // The page finishes itself; the controller then takes it through pause, stop and destroy
        // before the wait for the order.
        auth.pause().stop().destroy();
        // After verification, the waiting pay goes on to create exactly one order.
        waitFor(() -> server.hits("/pay/createOrder") == 1);

        assertEquals("李四", liam.realName);
        // The verification is reported as one successful login-state event with code 0.
        assertEquals(List.of(0), events);
        BaseContentActivity page = accountPage();
        // The ID is masked by keeping its first three and last four characters.
        assertEquals("已实名认证：110****002X", text(page, R.id.hl_sdk_realname_auth));
    }

    @Test
    public void updateRoleSendsEachFieldUnderItsName() throws Exception {
        StandInServer.Account mia = server.addAccount("mia00001", "secret1", null);
        init(configure());
        loginAs("mia00001", "secret1");
        // The arguments are server id, role id, role name, level, the value stored as extend1, and
        // server name; the assertions pin each position to its field name.
        RalmetixSDK.updateRole(game, "s1", "r1", "Hero", "10", "9000", "Server One");
        // Waits until the server has stored a role before reading its fields.
        waitFor(() -> !mia.role.isEmpty());

        assertEquals("s1", mia.role.get("serverId"));
        assertEquals("r1", mia.role.get("roleId"));
        assertEquals("Hero", mia.role.get("roleName"));
        assertEquals("10", mia.role.get("roleLevel"));
        assertEquals("Server One", mia.role.get("serverName"));
        assertEquals("9000", mia.role.get("extend1"));
    }

    @Test
    public void theFloatWindowFollowsLoginPauseResumeItsMenuAndHide() throws Exception {
        server.addAccount("noah0001", "secret1", null);
        RalmetixSDKConfigure c = configure();
        c.setShowFloatWindow(true);
        init(c);
        loginAs("noah0001", "secret1");
        // The float views are added through the window manager, so they are looked up among its
        // shadow's views.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        View icon = shown(windows, FloatView.class);
        assertNotNull(icon);

        // Pausing removes the icon; resuming shows the same view object again, and onDestroy after
        // that leaves it shown.
        RalmetixSDK.onPause(game);
        assertNull(shown(windows, FloatView.class));
        RalmetixSDK.onResume(game);
        RalmetixSDK.onDestroy(game);
        assertEquals(icon, shown(windows, FloatView.class));

        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, which swaps the icon for the
        // menu.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        View menu = shown(windows, FloatMenuView.class);
        assertNull(shown(windows, FloatView.class));
        menu.findViewById(R.id.hl_account).performClick();
        // The account item starts an activity with the type extra 1.
        assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("type", -1));

        // Hiding removes the menu and clears the configure's client-show flag.
        menu.findViewById(R.id.hl_hide).performClick();
        assertNull(shown(windows, FloatMenuView.class));
        assertFalse(c.isClientShow());
    }

    /**
     * Returns the first window view of the given type, or null when none is shown.
     */
    private static View shown(ShadowWindowManagerImpl windows, Class<?> type) {
        for (View v : windows.getViews()) {
            if (type.isInstance(v)) {
                return v;
            }
        }
        return null;
    }
}
