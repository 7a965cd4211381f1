package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.x.sdk.RalmetixSDK;
import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.activity.BaseContentActivity;
import com.ralmetix.x.sdk.fragment.OfficialLoginFragment;
import com.ralmetix.x.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game against the stand-in server on 127.0.0.1, logs in on the SDK's login
 * page and opens the account page: {@code mvn -q -Pexample verify}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            server.addAccount("player01", "secret01", null);
            Intent start = new Intent().putExtra("baseUrl", server.baseUrl());
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class, start).setup().get();
            waitFor(100);

            // A first start on this device opens the register page over the login page.
            BaseContentActivity login = show(game, "SDK page");
            if (!(current(login) instanceof OfficialLoginFragment)) {
                login.findViewById(R.id.x_left_close).performClick();
                print(login, "back to the login page");
            }
            ((TextView) login.findViewById(R.id.x_login_edit_account)).setText("player01");
            ((TextView) login.findViewById(R.id.hl_login_edit_pwd)).setText("secret01");
            login.findViewById(R.id.hl_Login).performClick();
            for (int i = 0; i < 500 && !SdkCore.isLoggedIn(); i++) {
                waitFor(10);
            }

            RalmetixSDK.accountManage();
            show(game, "account page");
        } finally {
            server.stop();
        }
    }

    /** Opens the SDK page the game started last and prints it. */
    private static BaseContentActivity show(Activity game, String title) throws InterruptedException {
        Intent intent = shadowOf(game).getNextStartedActivity();
        BaseContentActivity page = Robolectric.buildActivity(BaseContentActivity.class, intent).setup().get();
        print(page, title);
        return page;
    }

    private static Fragment current(Activity page) {
        return page.getFragmentManager().findFragmentById(R.id.id_content);
    }

    /** Prints the page's fragment and its visible texts. */
    private static void print(Activity page, String title) throws InterruptedException {
        waitFor(100);
        StringBuilder texts = new StringBuilder();
        collect(page.findViewById(R.id.id_content), texts);
        System.out.println(title + ": " + current(page).getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void waitFor(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
