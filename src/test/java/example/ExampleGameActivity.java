package example;

import android.app.Activity;
import android.os.Bundle;

import com.ralmetix.x.sdk.RalmetixSDK;
import com.ralmetix.x.sdk.RalmetixSDKConfigure;
import com.ralmetix.x.sdk.callback.LoginCallback;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;

import java.util.Arrays;

/**
 * The host game's part: initialise the SDK, then open its login page. The base URL of the game's
 * server comes in the intent.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RalmetixSDKConfigure configure = new RalmetixSDKConfigure();
        configure.setAppId(1L);
        configure.setClientKey("example-client-key");
        configure.setTitle("Example Game");
        configure.setBaseUrl(getIntent().getStringExtra("baseUrl"));
        RalmetixSDK.init(this, configure, new LoginCallback() {
            @Override
            public void onLoginSuccess(XSdkLoginResponse response) {
                System.out.println("LoginCallback.onLoginSuccess: game user id " + response.getUserId()
                        + ", account " + response.getAccount() + ", token " + response.getAccessToken());
            }

            @Override
            public void onLoginFailed(String info) {
                System.out.println("LoginCallback.onLoginFailed: " + info);
            }

            @Override
            public void onLogout(Object... args) {
                System.out.println("LoginCallback.onLogout: " + Arrays.toString(args));
            }
        });
        RalmetixSDK.login();
    }
}
