/*
 * Shared helpers for the SDK's screens. They look up resource ids by name in the host app's
 * package, set a pay screen's orientation from the SDK config, turn file and content uris into
 * file paths, and check text input against fixed regular expressions. Every method is static and
 * keeps no state, so they can be called in any order. Only applyConfig reads global state, the
 * config returned by PayManager.getSdkConfig(). bindEnterKeyAction routes an input's Enter or done
 * key to a submit view's click handler, so the submit logic stays in that one handler.
 */
package com.ralmetix.x.sdk.common.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralmetix.x.sdk.PayManager;

/**
 * 界面工具：按名字找资源、屏幕方向、输入格式校验和回车提交
 */
public class ActivityUtil {

    /**
     * @return the id of the resource of that name and type in the app's package, 0 if none
     */
    public static int getResId(Context context, String name, String type) {
        // getIdentifier searches by name at run time, so a renamed resource gives 0 rather than a
        // compile error; callers must check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String name, String type) {
        // Same lookup under a second name; both give identical results.
        return getResId(context, name, type);
    }

    /**
     * Applies the pay configuration to a pay screen: landscape games get a landscape screen.
     *
     * @param baseUrl the pay base URL the screen talks to
     */
    public static void applyConfig(Activity activity, String baseUrl) {
        // The sensor variants let the screen turn 180 degrees with the device while staying
        // landscape or portrait.
        boolean landscape = PayManager.getSdkConfig().isLandscape();
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * @return the file path behind a file or media content uri, null when there is none
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Asks the provider for the DATA column only; a provider may return a null or empty
            // cursor, and both cases end in null.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                // An empty cursor skips the return and falls through to the final null; the
                // finally closes the cursor on every path, including the return of getString.
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Any other scheme, such as http, and a null scheme also give null.
        return null;
    }

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isValidPhone(String phone) {
        // matches must cover the whole string, so spaces, a leading +86 or a twelfth digit all
        // fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 账号字符：只含字母和数字（长度 6-20 由调用方检查）
     */
    public static boolean isValidAccount(String account) {
        // The plus needs at least one character, so an empty string fails; only ASCII letters and
        // digits pass, so underscores or Chinese characters fail.
        return account != null && account.matches("[A-Za-z0-9]+");
    }

    /**
     * 密码：6-20 位字母或数字
     */
    public static boolean isValidPassword(String password) {
        // Characters and length are checked together: "abc12" (5 characters) fails and "abc123"
        // passes.
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    /**
     * The keyboard's done key, or Enter, on the input clicks the submit button.
     */
    public static void bindEnterKeyAction(TextView input, final View submit) {
        // The done action makes the soft keyboard show a done key, and its press arrives below as
        // IME_ACTION_DONE.
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter sends both a down and an up event; counting only the down event
                // keeps submit from being clicked twice per press. The null check covers
                // soft-keyboard actions, which come without a KeyEvent.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    submit.performClick();
                    // Returning true consumes the action; any other action returns false and keeps
                    // its default handling.
                    return true;
                }
                return false;
            }
        });
    }

    public static void bindSubmitButton(TextView input, View submit) {
        // Same binding under a second name.
        bindEnterKeyAction(input, submit);
    }
}
