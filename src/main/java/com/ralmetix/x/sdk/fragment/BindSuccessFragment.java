/*
 * Shows the result of a successful phone binding: the account, the phone, the server time and
 * which login methods now apply. All of it comes from the static loginResponse, which the caller
 * sets before adding the fragment. The screenshot button draws the root view into a PNG on
 * external storage and pops the fragment only if the save succeeds. The skip button pops it
 * directly.
 */
package com.ralmetix.x.sdk.fragment;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.common.util.SysUtil;
import com.ralmetix.x.sdk.common.util.TimeUtil;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

/**
 * 绑定成功界面
 */
public class BindSuccessFragment extends BaseLoginFragment {

    private View rootView;
    private Activity hostActivity;

    /**
     * Must be non-null before onCreateView runs, because it is dereferenced there without a check.
     * BindPhoneFragment assigns it just before showing this page. Nothing here clears it
     * afterwards.
     */
    public static XSdkLoginResponse loginResponse;

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.hl_sdk_bind_success, container, false);

        TitleBarHelper.setUp(hostActivity, rootView,
                true, false);

        // 绑定数据展示
        final TextView accountTextView = (TextView) findView(R.id.hl_account);
        // The bound phone number is written into the view with id hl_pwd.
        final TextView phoneTextView = (TextView) findView(R.id.hl_pwd);
        final TextView oppTimeTextView = (TextView) findView(R.id.hl_opp_time);

        // 按钮:截屏/跳过
        final Button screenButton = (Button) findView(R.id.hl_screen_shot);
        final Button skipButton = (Button) findView(R.id.hl_skip);
        final TextView optionTextView = (TextView) findView(R.id.hl_sdk_bind_text);
        // 当前时间字符串
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 截屏
        screenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // saveScreenshot returns only true or false, never null, so unboxing in the if
                // below cannot throw.
                Boolean saved = saveScreenshot(hostActivity, rootView, AccountManager.getUserUid(),
                        AccountManager.getUserToken());
                if (saved) {
                    // On failure the page stays open, so the user can still skip or take a manual
                    // screenshot.
                    popFragment();
                }
            }
        });

        // 跳过
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popFragment();
            }
        });

        // A true getDefaultAccount selects the message that both username and phone login work.
        // False selects the username-only message.
        if (loginResponse.getDefaultAccount()) {
            optionTextView.setText("该账户可使用用户名或手机号登陆");
        } else {
            optionTextView.setText("该账户只可使用用户名登陆");
        }

        accountTextView.setText(loginResponse.getAccount());
        phoneTextView.setText(loginResponse.getPhone());
        oppTimeTextView.setText(sdf.format(TimeUtil.getServerTime()));

        return rootView;
    }

    /**
     * Returns false in three cases: write permission is missing (a toast explains why), compress
     * reports failure, or any exception is thrown while opening or writing the file. Returns true
     * only when the PNG was fully written.
     */
    private static Boolean saveScreenshot(Activity activity, View rootView, String accountId, String accountKey) {

        if (!SysUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "没有SD卡写入权限,无法保存,建议您使用手机的截图功能保存用户名和密码",
                    Toast.LENGTH_LONG).show();
            return false;
        }

        String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();

        SimpleDateFormat sdfAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String sTime = sdfAll.format(TimeUtil.getServerTime());

        String head = "以上信息为您在" + SdkCore.getConfigure().getTitle() + "游戏中的账号，用于登录您在";
        String footer = "中的用户名，请妥善保存。本信息存储时间：" + sTime;

        // The bitmap takes the view's current laid-out size. A zero width or height makes
        // createBitmap throw IllegalArgumentException, outside the try below.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // Renders the view hierarchy, as currently laid out, onto the bitmap through the canvas.
        rootView.draw(canvas);

        // The name joins the configured English title, the account id and the server date. A
        // second save for the same account on the same day therefore overwrites the earlier file.
        String pathName = Environment.getExternalStorageDirectory().getPath() + "/"
                + SdkCore.getConfigure().getEnTitle() + "_account_" + accountId + "_" + dateFormat.format(
                TimeUtil.getServerTime()) + ".png";
        File storePath = new File(pathName);
        // try-with-resources closes the stream on every path, including when compress throws.
        try (FileOutputStream fos = new FileOutputStream(storePath)) {
            // The quality value 100 is ignored for PNG, which is lossless.
            boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            if (success) {
                Toast.makeText(activity, "截屏文件已保存至SDCard根目录下", Toast.LENGTH_LONG)
                        .show();
            }
            return success;
        } catch (Exception e) {
        }
        return false;
    }

}
