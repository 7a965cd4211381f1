/*
 * Checks SdkCore's guard around login attempts: while one is pending, further login and
 * loginByThirdParty calls are dropped, and results reach the host's LoginCallback only during an
 * attempt and only once per attempt.
 */
package com.ralmetix.x.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralmetix.x.sdk.model.XSdkLoginResponse;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

public class SdkCoreLoginGuardTest extends SdkTestBase {

    @Test
    public void whileALoginIsPendingFiveCallsOfEitherKindAreIgnoredAndTheSixthStartsAgain() throws Exception {
        init(configure());
        RalmetixSDK.login();
        assertNotNull(shadowOf(game).getNextStartedActivity());
        // The first login started a page; four more logins and one third-party call make five
        // dropped calls, none starting a page or a request.
        for (int i = 0; i < 4; i++) {
            RalmetixSDK.login();
        }
        RalmetixSDK.loginByThirdParty("qq", "qq-1", "id-token", new HashMap<>());
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(0, server.hits("/user/thirdPartyLogin"));

        // The sixth call after the pending attempt's start goes through and starts a page again.
        RalmetixSDK.login();
        assertNotNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void eachAttemptReportsOneResultAndNothingOutsideAnAttempt() throws Exception {
        init(configure());
        XSdkLoginResponse late = new XSdkLoginResponse();
        late.setUserId(5L);
        late.setAccessToken("t");
        // With no attempt open, both results are dropped and the SDK stays logged out.
        SdkCore.onLoginSuccess(late, "someone");
        SdkCore.onLoginFailedNotify("late");
        assertTrue(logins.isEmpty());
        assertTrue(failures.isEmpty());
        assertFalse(SdkCore.isLoggedIn());

        // no login yet: bindPhone opens no page
        SdkCore.bindPhone();
        assertNull(shadowOf(game).getNextStartedActivity());

        RalmetixSDK.login();
        // Within one attempt only the first result counts: the second failure and the later
        // success are dropped.
        SdkCore.onLoginFailedNotify("first");
        SdkCore.onLoginFailedNotify("second");
        SdkCore.onLoginSuccess(late, "someone");
        assertEquals(Arrays.asList("first"), failures);
        assertTrue(logins.isEmpty());

        // the host's copy keeps the email and the real name
        late.setEmail("fred@example.org");
        late.setRealName("张三");
        late.setIdentityCard("110101199003074514");
        // A new attempt delivers the success, with bindEmail and realNameAuth true from the email
        // and real-name fields set on the response.
        RalmetixSDK.login();
        SdkCore.onLoginSuccess(late, "someone");
        assertTrue(logins.get(0).isBindEmail());
        assertTrue(logins.get(0).isRealNameAuth());
    }
}
