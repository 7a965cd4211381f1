/*
 * Confirmation screen shown after registration. It displays the stored user uid and token in the
 * account and password fields, together with the server time. The screenshot button renders the
 * whole root view into a PNG on external storage and closes the screen only if the file was
 * written. The skip button closes the screen without saving.
 */
package com.ralmetix.x.sdk.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import com.ralmetix.x.sdk.utils.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

public class RegisterSuccessFragment extends BaseLoginFragment {
    private Activity activity;
    private View rootView;

    public View findView(int vId) {
        return rootView.findViewById(vId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.rootView = inflater.inflate(R.layout.hl_sdk_regist_success, container, false);
        TitleBarHelper.setUp(activity, this.rootView, true, false);

        TextView account = (TextView) findView(R.id.hl_account);
        TextView pwd = (TextView) findView(R.id.hl_pwd);
        TextView time = (TextView) findView(R.id.hl_opp_time);

        Button screenShot = (Button) findView(R.id.hl_screen_shot);
        Button skip = (Button) findView(R.id.hl_skip);

        screenShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is popped only when the image was saved; on a missing permission or a
                // write error it stays open so the user can try again or skip.
                boolean saved = saveScreenshot(activity, rootView, AccountManager.getUserUid(), AccountManager.getUserToken());
                if (saved) {
                    popFragment();
                }
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });

        // The account field shows the uid and the password field shows the token held by
        // AccountManager.
        account.setText(AccountManager.getUserUid());
        pwd.setText(AccountManager.getUserToken());

        // Formats the server time, not the device clock, as yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time.setText(format.format(TimeUtil.getServerTime()));

        return rootView;
    }

    /**
     * Returns false without touching the disk when write permission is missing, and returns false
     * on any exception while writing.
     */
    private static Boolean saveScreenshot(Activity ctx, View rootView, String account, String pwd) {
        if (!SysUtil.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(ctx, "没有SD卡写入权限,无法保存,建议您使用手机的截图功能保存用户名和密码", Toast.LENGTH_LONG).show();
            return false;
        }
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo info = ctx.getApplicationInfo();
        String appName = packageManager.getApplicationLabel(info).toString();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String saveTime = format.format(TimeUtil.getServerTime());
        String head = "以上信息为您在" + SdkCore.getConfigure().getTitle() + "游戏中的账号及密码，用于登录您在";
        String footer = "中的用户名，请妥善保存。本信息存储时间：" + saveTime;

        // Captures the view at its current on-screen size, 4 bytes per pixel; a 1080 x 1920 view
        // needs about 8.3 MB. The view must already be laid out, which holds when this runs from a
        // button click.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        rootView.draw(c);

        // save
        String path = Environment.getExternalStorageDirectory().getPath() + "/" +
                SdkCore.getConfigure().getEnTitle() + "_account_" + account + "_" + dateFormat.format(TimeUtil.getServerTime()) + ".png";

        // The name holds the English title, the uid and the server date, so a second save for the
        // same uid on the same day writes to the same path and replaces the earlier file.
        File file = new File(path);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect; the success toast appears
            // only when compress reports true.
            boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            if (result) {
                Toast.makeText(ctx, "截屏文件已保存至SDCard根目录下", Toast.LENGTH_LONG).show();
            }
            return result;
        } catch (Exception e) {
            // Any failure, including opening the file, yields false with no message to the user.
            return false;
        }
    }
}
