/*
 * setImmersive hides the system bars and keeps them hidden, and hasPermission checks whether a
 * permission is granted.
 */
package com.ralmetix.x.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SysUtil {
    public static String TAG = "SysUtil";

    public static void setImmersive(final Activity act) {
        setImmersive(act.getWindow());
    }

    public static void setImmersive(Window win) {
        // From API 28 the layout extends into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            win.setAttributes(lp);
            Logger.debug("layoutInDisplayCutoutMode="+lp.layoutInDisplayCutoutMode);
        }

        final View decorView = win.getDecorView();
        final int originalVisibility = decorView.getSystemUiVisibility();
        int immersiveOptions = originalVisibility;
        // API 12 to 18 replace the current visibility with the value 8. API 19 and later add
        // hide-navigation, fullscreen, sticky immersive and layout-fullscreen to it. Below 12 the
        // visibility is set back unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            immersiveOptions = 8;
        } else if (Build.VERSION.SDK_INT >= 19) {
            immersiveOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // The anonymous listener needs a final copy of the chosen flags.
        final int appliedOptions = immersiveOptions;

        // re-apply the immersive flags whenever the system bars change visibility
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(appliedOptions);
            }
        });
        decorView.setSystemUiVisibility(immersiveOptions);

    }

    /**
     * Checks the calling process or this app, and is true only for PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
