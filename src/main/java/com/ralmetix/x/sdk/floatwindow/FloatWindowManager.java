/*
 * Keeps one floating icon and one menu window in static fields and swaps them in and out of a
 * shared WindowManager. init creates both views. showBigWindow and hideBigWindow exchange them,
 * with menuShown recording which one is current. pause and resume remove and re-add the current
 * one, with isAttached recording whether it is added. The icon's hide timer stops when the icon
 * leaves the screen through these methods and starts again when it returns. release removes the
 * current window and clears the views, the window manager and the registered objects, so the next
 * init builds everything again.
 */
package com.ralmetix.x.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.utils.MiuiUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * All state is static: one icon window and one menu at a time.
 */
public class FloatWindowManager {
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams floatLayoutParams = new WindowManager.LayoutParams();
    private static WindowManager.LayoutParams bigLayoutParams = new WindowManager.LayoutParams();
    protected static Set<Object> registeredObjects = new HashSet<>();
    private static FloatView floatView = null;
    private static FloatMenuView bigView = null;
    private static boolean isAttached = false;
    private static boolean menuShown = false;
    private static Context appContext;

    public static void init(Context context, WindowManager wm) {
        appContext = context;
        // Only the first window manager is kept, until release clears it.
        if (windowManager == null) {
            windowManager = wm;
        }
        createFloatWindow(context);
    }
    public static void release(){
        pause();
        menuShown =  false;
        windowManager = null;
        floatView = null;
        bigView = null;
        registeredObjects.clear();
        FloatView.atRight = false;
    }
    public static WindowManager getWindowManager() {
        return windowManager;
    }
    private static void createFloatWindow(Context context) {
        try {
            // Re-init with a live icon only restarts its timer (a removed icon's timer starts again when
            // it is shown); the window is not re-added.
            if (floatView != null) {
                if (isAttached && !menuShown) {
                    floatView.startTimer();
                }
                return;
            }
            // The menu is built before the icon because its constructor sets bigWidth and
            // bigHeight, which the menu params below and FloatView both use.
            bigView = new FloatMenuView(context);
            bigLayoutParams.x = 0;
            bigLayoutParams.y = 0;
            if (MiuiUtils.needsMiuiCompat()) {
                bigLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                if (Build.VERSION.SDK_INT >= 26) {
                    bigLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    bigLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            bigLayoutParams.format = PixelFormat.RGBA_8888;
            bigLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;            bigLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            bigLayoutParams.width = FloatMenuView.bigWidth;
            bigLayoutParams.height = FloatMenuView.bigHeight;
            // The context must be an Activity; otherwise the cast throws, the error is logged and
            // no icon is added.
            floatView = new FloatView((Activity) context, floatLayoutParams);
            windowManager.addView(floatView, floatLayoutParams);
            isAttached = true;
        } catch (Exception e) {
            Logger.error("createFloatWindow",e);
        }
    }

    private static void createBigWindow() {
        try {
            if (bigView != null) {
                // This updates which side icon and badge show before the menu is added.
                bigView.refresh();
                // On the left edge the menu starts at 0; otherwise its right edge lines up with
                // the icon's. An icon x of 960, an icon width (bigHeight) of 120 and a menu width
                // of 400 give 960 + 120 - 400 = 680, so both windows end at 1080.
                bigLayoutParams.x = floatLayoutParams.x == 0 ? 0 : floatLayoutParams.x + FloatMenuView.bigHeight - FloatMenuView.bigWidth;
                bigLayoutParams.y = floatLayoutParams.y;
                windowManager.addView(bigView, bigLayoutParams);
            }
        } catch (Exception e) {
            Logger.error("createBigWindow", e);
        }
    }

    public static void showBigWindow() {
        try {
            // The timer is stopped so its task does not update the icon's layout while the icon is
            // removed.
            floatView.stopTimer();
            menuShown = true;
            windowManager.removeView(floatView);
            createBigWindow();
        } catch (Exception e) {
            Logger.error("onClick_Show", e);
        }
    }

    public static void hideBigWindow() {
        try {
            // This guard makes repeated collapse touches harmless: only the first one after
            // showBigWindow swaps the windows.
            if(!menuShown){
                return;
            }
            menuShown = false;
            floatView.startTimer();
            windowManager.removeView(bigView);
            windowManager.addView(floatView, floatLayoutParams);
        } catch (Exception e) {
            Logger.error("onClick_Hide", e);
        }
    }

    public static void pause() {
        try {
            if (windowManager == null) {
                return;
            }
            if (!isAttached) {
                return;
            }
            // The flag is cleared before removal so a second pause returns early.
            isAttached = false;
            // Only the window currently shown is removed; menuShown is kept so resume restores the
            // same one.
            if (menuShown) {
                windowManager.removeView(bigView);
            } else {
                floatView.stopTimer();
                windowManager.removeView(floatView);
            }
        } catch (Exception e) {
            Logger.error("onPause", e);
        }
    }

    public static void resume() {
        try {
            // There is nothing to restore after release or before init.
            if (windowManager == null) {
                return;
            }
            if (isAttached) {
                return;
            }
            isAttached = true;
            if (menuShown) {
                windowManager.addView(bigView, bigLayoutParams);
            } else {
                floatView.startTimer();
                windowManager.addView(floatView, floatLayoutParams);
            }
        } catch (Exception e) {
            Logger.error("onResume", e);
        }
    }

    public static void stopFloatTimer() {
        // This does nothing before init or after release, when floatView is null.
        if (floatView != null) {
            floatView.stopTimer();
        }
    }
}
