/*
 * Follows the basic start path: init, a saved account so this is not a first login on the device,
 * then login, which opens an SDK page hosting OfficialLoginFragment in its content container.
 */
package com.ralmetix.x.sdk;

import static org.junit.Assert.assertTrue;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.activity.BaseContentActivity;
import com.ralmetix.x.sdk.fragment.OfficialLoginFragment;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.LoginType;

import org.junit.Test;

/**
 * The example's path: init, then login opens the SDK's login page.
 */
public class SdkStartTest extends SdkTestBase {

    @Test
    public void initThenLoginOpensTheLoginPage() throws Exception {
        init(configure());
        // not a first start on this device, so no register page comes over the login page
        AccountManager.saveAccount(1L, "player01", "secret01", LoginType.OFFICIAL);
        // clearLoginType keeps the saved account but drops its stored login type before login is
        // called.
        AccountManager.clearLoginType();
        RalmetixSDK.login();

        BaseContentActivity page = openPage().get();
        assertTrue(page.getFragmentManager().findFragmentById(R.id.id_content) instanceof OfficialLoginFragment);
    }
}
