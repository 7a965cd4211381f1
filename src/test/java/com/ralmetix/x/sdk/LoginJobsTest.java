/*
 * Drives the SDK's account flows through Robolectric pages against the StandInServer, checking
 * what the host's LoginCallback hears and what the server and AccountManager end up holding. Each
 * test calls init from SdkTestBase first, then opens the page the game activity started, types
 * into and clicks its views, and uses waitFor because requests are answered on HttpTask threads
 * and delivered on the main looper. Server-side effects are read from the StandInServer.Account
 * objects, which the SDK's requests change in place.
 */
package com.ralmetix.x.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.activity.BaseContentActivity;
import com.ralmetix.x.sdk.common.activity.WebViewActivity;
import com.ralmetix.x.sdk.common.util.TimeUtil;
import com.ralmetix.x.sdk.db.Crypto;
import com.ralmetix.x.sdk.db.SqlHelper;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.LoginType;
import com.ralmetix.x.stub.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LoginJobsTest extends SdkTestBase {

    @Test
    public void initAsksPermissionsSendsDeviceHeadersAndLoadsAccountsAndConfig() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The udid is seeded before init so the device headers carry "device-1" and the server can
        // match it to the account created below.
        app.getSharedPreferences("x_sdk_device", Context.MODE_PRIVATE).edit().putString("udid", "device-1").commit();
        // an older version's login records: encrypted, the password behind one extra character
        SQLiteDatabase db = new SqlHelper(app, null, 2).getWritableDatabase();
        // Two rows are written in order, olduser1 then olduser2; the account list checked further
        // down expects the later row first.
        for (String n : new String[]{"1", "2"}) {
            db.execSQL("insert into userlogin(username, password) values(?, ?)",
                    new Object[]{Crypto.encrypt("olduser" + n), "#" + Crypto.encrypt("oldpass" + n)});
        }
        db.close();
        // An account bound to this udid is what the config reply returns for the device; its saved
        // password ends up as the server token, not "secret1".
        StandInServer.Account mine = server.addAccount("deviceuser", "secret1", null);
        mine.udid = "device-1";
        // The server runs one hour ahead; TimeUtil is then expected within a minute of now plus
        // 3600000 ms.
        server.clockOffsetMillis = 3600000;
        RalmetixSDKConfigure c = configure();
        c.setGroupId("g9");

        init(c);

        // Init requests both storage permissions from the game activity, read before write.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // The config request's headers hold the seeded udid, appId 7 from configure(), and a token
        // and sign of 40 characters each, whose values HttpTaskTest works out.
        Map<String, String> headers = server.lastHeaders("/user/config");
        assertEquals("device-1", headers.get("hf-sdk-udid"));
        assertEquals("7", headers.get("hf-sdk-appid"));
        assertEquals(40, headers.get("hf-sdk-token").length());
        assertEquals(40, headers.get("hf-sdk-sign").length());
        waitFor(() -> server.lastParams("/user/groupInfo") != null);
        assertEquals("g9", server.lastParams("/user/groupInfo").get("groupId"));
        // the newest old record first, the server's list after the local records
        assertEquals(Arrays.asList("olduser2", "olduser1", "deviceuser"), AccountManager.getAccountNames());
        // The leading character is dropped and the rest decrypted, giving back the plain old
        // password.
        assertEquals("oldpass2", AccountManager.getAccountAt(0).getPassword());
        assertEquals(mine.token, AccountManager.getAccountAt(2).getPassword());
        assertEquals(server.kefuQQ, AccountManager.getKefuQQ());
        assertEquals(server.kefuPhone, AccountManager.getKefuPhone());
        assertTrue(Math.abs(TimeUtil.getServerTime() - System.currentTimeMillis() - 3600000) < 60000);
        assertFalse(SdkCore.getAutoShowBindPhone());
    }

    @Test
    public void loginPageListsSavedAccountsLogsInAndSubmitsTheSavedCredentialNextTime() throws Exception {
        // Only alice01 exists on the server; saved01 and saved02 live only in the local store.
        StandInServer.Account alice = server.addAccount("alice01", "secret1", null);
        init(configure());
        AccountManager.saveAccount(1L, "saved01", "x", LoginType.OFFICIAL);
        AccountManager.saveAccount(2L, "saved02", "y", LoginType.OFFICIAL);
        // clearLoginType runs after the saves, so both accounts stay listed while the stored login
        // type is cleared before the page opens.
        AccountManager.clearLoginType();

        RalmetixSDK.login();
        BaseContentActivity page = openPage().get();
        assertEquals("saved01", text(page, R.id.x_login_edit_account));
        ListView list = accountList(page);
        assertEquals(2, list.getAdapter().getCount());
        // Picking row 1 copies that account's name and saved password into the two fields.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("saved02", text(page, R.id.x_login_edit_account));
        assertEquals("y", text(page, R.id.hl_login_edit_pwd));
        list = accountList(page);
        // Deleting row 0 removes saved01 from AccountManager and leaves the chosen saved02 in the
        // field.
        list.getAdapter().getView(0, null, list).findViewById(R.id.option_item_del).performClick();
        assertEquals(Arrays.asList("saved02"), AccountManager.getAccountNames());
        assertEquals("saved02", text(page, R.id.x_login_edit_account));

        type(page, R.id.x_login_edit_account, "alice01");
        type(page, R.id.hl_login_edit_pwd, "secret1");
        click(page, R.id.hl_Login);
        // The login answer arrives on another thread; waitFor idles the main looper until the
        // callback has run.
        waitFor(() -> logins.size() == 1);
        assertEquals(Long.valueOf(alice.mgMemId()), logins.get(0).getUserId());
        assertTrue(page.isFinishing());
        // After the login, alice01 is index 0 in the store and its stored password is the server
        // token, not the typed secret1.
        assertEquals("alice01", AccountManager.getAccountAt(0).getAccount());
        assertEquals(alice.token, AccountManager.getAccountAt(0).getPassword());

        // the next login page submits the saved credential by itself
        RalmetixSDK.login();
        openPage();
        waitFor(() -> logins.size() == 2);
        // The token login sends the account's pid as uid rather than the account name.
        assertEquals(String.valueOf(alice.pid), server.lastParams("/user/tokenLogin").get("uid"));

        // closing the page without logging in is reported once
        RalmetixSDK.logout();
        RalmetixSDK.login();
        ActivityController<BaseContentActivity> closed = openPage();
        click(closed.get(), R.id.x_left_close);
        assertTrue(closed.get().isFinishing());
        // The full teardown after finishing must not add a second failure, which the exact list
        // below checks.
        closed.pause().stop().destroy();
        assertEquals(Arrays.asList("user close login page"), failures);
    }

    /**
     * Opens the saved-accounts popup with the more_user button and returns its list; the
     * application's latest popup window is taken, so each call must come right after that click.
     */
    private static ListView accountList(BaseContentActivity page) {
        click(page, R.id.more_user);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.layout_options_list);
    }

    @Test
    public void registerPageRegistersTheGeneratedNameAndShowsTheSuccessPage() throws Exception {
        init(configure());
        BaseContentActivity page = loginPage();
        // The register page fills its account field from a server reply, so the test waits for the
        // "player" prefix before reading the name.
        click(page, R.id.hl_register_phone);
        waitFor(() -> text(page, R.id.hl_login_edit_account).startsWith("player"));
        String name = text(page, R.id.hl_login_edit_account);
        type(page, R.id.hl_login_edit_pwd, "newpass1");
        click(page, R.id.hl_Submit);
        waitFor(() -> logins.size() == 1);

        assertEquals("newpass1", server.account(name).password);
        assertEquals(Long.valueOf(server.account(name).mgMemId()), logins.get(0).getUserId());
        // After registering, the game activity starts a second SDK page showing the new name and
        // password.
        BaseContentActivity success = openPage().get();
        assertEquals(name, text(success, R.id.hl_account));
        assertEquals("newpass1", text(success, R.id.hl_pwd));
    }

    @Test
    public void aFirstLoginOpensTheRegisterPageWithQuickRegisterAsAGuest() throws Exception {
        // With no saved account and no server account for this device, login lands on the register
        // page with quick register shown.
        init(configure());
        RalmetixSDK.login();
        BaseContentActivity page = openPage().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.hl_quick_regist).getVisibility());
        click(page, R.id.hl_quick_regist);
        waitFor(() -> logins.size() == 1);

        // The guest is looked up by the account name the callback received; its server-generated
        // password is what the success page shows.
        StandInServer.Account guest = server.account(logins.get(0).getAccount());
        assertEquals(Long.valueOf(guest.mgMemId()), logins.get(0).getUserId());
        assertEquals(guest.userName, AccountManager.getAccountAt(0).getAccount());
        BaseContentActivity success = openPage().get();
        assertEquals(guest.userName, text(success, R.id.hl_account));
        assertEquals(guest.password, text(success, R.id.hl_pwd));
    }

    @Test
    public void findPasswordSetsANewPasswordWithTheCodeSentToTheBoundPhone() throws Exception {
        StandInServer.Account bob = server.addAccount("bob0001", "oldpass1", "13800138000");
        init(configure());
        BaseContentActivity page = loginPage();
        click(page, R.id.hl_pwd_forget);
        type(page, R.id.hl_login_edit_account, "bob0001");
        // Asking for a code shows the countdown view once the request is answered.
        click(page, R.id.hl_yzm_btn);
        waitFor(() -> page.findViewById(R.id.hl_yzm_djs).getVisibility() == View.VISIBLE);
        // The code is read back from the server for that bound phone number.
        type(page, R.id.hl_yzm_editText, server.smsCode("13800138000"));
        type(page, R.id.hl_login_edit_pwd, "newpass2");
        // the new password starts masked, and the toggle shows it
        TextView password = page.findViewById(R.id.hl_login_edit_pwd);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("显示", text(page, R.id.hl_pwd_show));
        click(page, R.id.hl_pwd_show);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(page, R.id.hl_Submit);
        waitFor(() -> logins.size() == 1);

        assertEquals("newpass2", bob.password);
        assertEquals(Long.valueOf(bob.mgMemId()), logins.get(0).getUserId());
        assertEquals(bob.token, AccountManager.getAccountAt(0).getPassword());
    }

    @Test
    public void thirdPartyLoginReportsTheServersUserAndSavesNothing() throws Exception {
        init(configure());
        // a refused identity is reported as a failure and the next attempt goes out at once
        RalmetixSDK.loginByThirdParty("qq", "qq-42", "", new HashMap<String, String>());
        // An empty thirdPartyToken is refused; the failure ends the attempt, so the second call is
        // not dropped as pending.
        waitFor(() -> failures.size() == 1);
        assertEquals("第三方登录验证失败", failures.get(0));
        Map<String, String> other = new HashMap<>();
        other.put("nickName", "Fox");
        RalmetixSDK.loginByThirdParty("qq", "qq-42", "id-token", other);
        waitFor(() -> logins.size() == 1);

        XSdkLoginResponse r = logins.get(0);
        assertEquals(Long.valueOf(server.account("qq-42").mgMemId()), r.getUserId());
        assertEquals("qq", r.getLoginType());
        assertEquals("qq-42", r.getThirdPartyUid());
        assertEquals("Fox", r.getNickName());
        assertEquals("id-token", server.lastParams("/user/thirdPartyLogin").get("thirdPartyToken"));
        // Third-party logins leave the saved account store empty yet still mark the SDK logged in.
        assertEquals(0, AccountManager.getAccountCount());
        assertTrue(SdkCore.isLoggedIn());
    }

    @Test
    public void aLoginTheServerWantsCertifiedFinishesAfterTheRealNameIsSent() throws Exception {
        StandInServer.Account carol = server.addAccount("carol01", "secret1", null);
        // certification set on the server makes the password login stop at a real-name form
        // instead of completing.
        carol.certification = true;
        init(configure());
        BaseContentActivity page = loginPage();
        type(page, R.id.x_login_edit_account, "carol01");
        type(page, R.id.hl_login_edit_pwd, "secret1");
        click(page, R.id.hl_Login);
        // The form appears on the same page, so its id card field is looked up there; no success
        // is reported yet.
        waitFor(() -> page.findViewById(R.id.hl_identity_card) != null);
        assertTrue(logins.isEmpty());
        type(page, R.id.hl_real_name, "张三");
        type(page, R.id.hl_identity_card, "11010519491231002X");
        click(page, R.id.hl_Submit);
        waitFor(() -> logins.size() == 1);

        assertEquals("张三", carol.realName);
        assertEquals("11010519491231002X", carol.idCard);
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchAccountOnTheAccountPageLogsOutAndTheNextLoginWaitsForThePlayer() throws Exception {
        server.addAccount("dave0001", "secret1", null);
        StandInServer.Account erin = server.addAccount("erin0001", "secret2", null);
        init(configure());
        loginAs("dave0001", "secret1");
        RalmetixSDK.accountManage();
        BaseContentActivity account = openPage().get();
        click(account, R.id.hl_sdk_logout1);

        assertEquals(1, logouts.size());
        assertFalse(SdkCore.isLoggedIn());
        assertTrue(account.isFinishing());
        loginAs("erin0001", "secret2");
        assertEquals(Long.valueOf(erin.mgMemId()), logins.get(1).getUserId());
        // erin is logged in by typing, and no token login was sent at all, so nothing saved was
        // submitted after the switch.
        assertEquals(0, server.hits("/user/tokenLogin"));
    }

    @Test
    public void theChannelCodeIsTheManifestsChannelMetaData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("channel", "store-a");
        // The channel is placed in the application's meta-data under "channel" before
        // getChannelCode or init reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        assertEquals("store-a", RalmetixSDK.getChannelCode(app));
        init(configure());
        assertEquals("store-a", server.lastHeaders("/user/config").get("hf-sdk-channel"));
    }

    @Test
    public void aRefusedPermissionShowsTheExitDialogWhenUsernameRegistrationIsDisabled() throws Exception {
        RalmetixSDKConfigure c = configure();
        c.setDisableUsernameRegister(true);
        init(c);
        // Only the read permission is denied; the dialog's message names just that one, with an
        // exit button.
        RalmetixSDK.onRequestPermissionsResult(100,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("必须接受权限[应用程序从外部存储读取]才能正常进行游戏", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void theAgreementAndPrivacyLinksOpenTheirWebPages() throws Exception {
        init(configure());
        BaseContentActivity page = loginPage();
        TextView protocol = page.findViewById(R.id.hl_pwd_btn010);
        Spanned text = (Spanned) protocol.getText();
        assertEquals("注册登录即表示您同意隐私政策和用户协议", text.toString());
        String[] pages = {"/x_sdk/privace.html", "/x_sdk/userprivace.html"};
        // Offsets into the 19-character sentence: index 10 starts the first four-character link
        // phrase and index 15 the second, with one character between them.
        int[] starts = {10, 15};
        for (int i = 0; i < 2; i++) {
            ClickableSpan[] link = text.getSpans(starts[i], starts[i] + 4, ClickableSpan.class);
            assertEquals(1, link.length);
            link[0].onClick(protocol);
            // Clicking the span starts a WebViewActivity from the login page, loading the server's
            // base URL plus the page path.
            WebViewActivity web = open(page, WebViewActivity.class).get();
            assertEquals(server.baseUrl() + pages[i], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            assertTrue(cancelsCertificateErrors(web.findViewById(R.id.webview)));
            // keys other than back reach the system
            assertFalse(web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        }
    }
}
