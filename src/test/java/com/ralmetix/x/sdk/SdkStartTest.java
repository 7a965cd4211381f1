package com.ralmetix.x.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralmetix.x.sdk.activity.BaseContentActivity;
import com.ralmetix.x.sdk.callback.LoginCallback;
import com.ralmetix.x.sdk.fragment.OfficialLoginFragment;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void initThenLoginOpensTheLoginPage() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        RalmetixSDKConfigure configure = new RalmetixSDKConfigure();
        configure.setAppId(1L);
        configure.setBaseUrl("http://127.0.0.1:9");
        RalmetixSDK.init(game, configure, new LoginCallback() {
            @Override
            public void onLoginSuccess(XSdkLoginResponse response) {
            }

            @Override
            public void onLoginFailed(String message) {
            }

            @Override
            public void onLogout(Object... args) {
            }
        });
        RalmetixSDK.login();

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(BaseContentActivity.class.getName(), started.getComponent().getClassName());
        BaseContentActivity page = Robolectric.buildActivity(BaseContentActivity.class, started).setup().get();
        assertTrue(page.getFragmentManager().findFragmentById(com.ralmetix.x.sdk.account.R.id.id_content) instanceof OfficialLoginFragment);
    }
}
