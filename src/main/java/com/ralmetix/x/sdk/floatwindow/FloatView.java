/*
 * A draggable floating icon shown in its own overlay window. The constructor picks icon resources,
 * configures the window parameters it shares with FloatWindowManager (which adds the view), and
 * starts a repeating timer. The timer task, posted back through the Handler, swaps in the edge
 * icon for the side the icon rests on. onTouchEvent moves the window with the finger, opens the
 * menu on a tap, and on release snaps the icon to the nearer screen edge. It records that side in
 * the static atRight, which FloatMenuView and the timer task read.
 */
package com.ralmetix.x.sdk.floatwindow;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.utils.AgreementViewUtils;
import com.ralmetix.x.sdk.utils.MiuiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends AppCompatImageView {
    private float posX;
    private float posY;
    /**
     * This is the touch offset inside the view at ACTION_DOWN; updateLayout subtracts it so the
     * same point of the view stays under the finger.
     */
    private float localX;
    private float localY;
    private float downRawX;
    private float downRawY;
    /**
     * The Handler is created on the constructing thread's looper, so timer work posted to it runs
     * on that thread.
     */
    private Handler handler = new Handler();
    private Timer hideTimer;
    private WindowManager.LayoutParams layoutParams;
    Paint paint = new Paint();
    private boolean showDot;
    private int currentIcon;
    private int defaultIcon = R.drawable.alias_fw_icon_default;
    private int pressedIconLeft = R.drawable.alias_fw_icon_default;
    private int pressedIconRight = R.drawable.alias_fw_icon_default;
    private int leftIcon = R.drawable.alias_fw_icon_left;
    private int rightIcon = R.drawable.alias_fw_icon_right;
    /**
     * This records which screen edge the icon last snapped to; it is static, shared with
     * FloatMenuView and reset by FloatWindowManager.release.
     */
    public static boolean atRight = false;

    public FloatView(Activity activity, WindowManager.LayoutParams layoutParams) {
        super(activity);

        // Index 0 is the normal icon, 1 the left-edge icon and 2 the right-edge icon; the pressed
        // icons reuse the normal one.
        int[] res = AgreementViewUtils.getIconResIds();
        defaultIcon = res[0];
        pressedIconLeft = defaultIcon;
        pressedIconRight = defaultIcon;
        leftIcon = res[1];
        rightIcon = res[2];

        this.layoutParams = layoutParams;
        if (MiuiUtils.needsMiuiCompat()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable means the overlay never takes key input; not touch modal means touches
        // outside its bounds go to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The window is a square with the menu's height, so FloatMenuView must have been
        // constructed first or both sizes are 0.
        layoutParams.width = FloatMenuView.bigHeight;
        layoutParams.height = FloatMenuView.bigHeight;
        if(atRight){
           setImageResource(rightIcon);
        }else{
            setImageResource(leftIcon);
        }
        startTimer();
    }

    public void startTimer() {
        // Only one timer exists at a time; a call while one is running does nothing.
        if (hideTimer == null) {
            hideTimer = new Timer();
            // The first run is after 3 s and then every 3 s, on the Timer's own thread.
            hideTimer.scheduleAtFixedRate(new HideTask(), 3000, 3000);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showDot) {
            return;
        }
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        int radius = dpToPx(3);
        int top = radius + dpToPx(2);
        // At density 1 the radius is 3 and top is 5; on a 48px-wide view the dot's x is 29 for the
        // right icon, 19 for the left icon and 43 otherwise.
        int x = getWidth() - top;
        if (currentIcon == rightIcon) {
            x = getWidth() / 2 + top;
        } else if (currentIcon == leftIcon) {
            x = getWidth() / 2 - top;
        }
        canvas.drawCircle(x, top, radius, paint);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The resource id is remembered so onDraw can place the dot by the current icon.
        currentIcon = resId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        this.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top; // 状态栏高度
        int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                localX = event.getX();
                localY = event.getY();
                // posX starts equal to downRawX, so an UP with no MOVE measures zero distance.
                posX = downRawX = event.getRawX();
                // Raw Y is taken relative to the top of the visible frame by subtracting the
                // status bar height.
                posY = downRawY = event.getRawY() - statusBarHeight;
                if (atRight) {
                    setImageResource(pressedIconRight);
                } else {
                    setImageResource(pressedIconLeft);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                posX = event.getRawX();
                posY = event.getRawY() - statusBarHeight;
                setImageResource(defaultIcon);
                updateLayout();
                break;
            case MotionEvent.ACTION_UP:
                float distX = downRawX - posX;
                float distY = downRawY - posY;
                // Under 10 pixels of travel on both axes counts as a tap.
                boolean tap = Math.abs(distX) < 10 && Math.abs(distY) < 10;
                if (tap) {
                    FloatWindowManager.showBigWindow();
                } else {
                    setImageResource(defaultIcon);
                    int mid = screenWidth / 2;
                    // Snap: after updateLayout, x is 0 on the left half or screenWidth - width on
                    // the right. With a 1080px screen and a 120px window, releasing at 700 gives x
                    // 960 and atRight true.
                    if (posX <= mid) {
                        posX = 0f + localX;
                        atRight = false;
                    } else {
                        posX = (screenWidth - layoutParams.width) + localX;
                        atRight = true;
                    }
                    updateLayout();
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so this view receives the whole gesture.
        return true;
    }

    private void updateLayout() {
        layoutParams.x = (int) (posX - localX);
        layoutParams.y = (int) (posY - localY);
        WindowManager wm = FloatWindowManager.getWindowManager();
        // The view must currently be added to the window manager for this update.
        wm.updateViewLayout(this, layoutParams);
    }

    public void stopTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            // The field is cleared because a cancelled Timer cannot be rescheduled; startTimer
            // then creates a new one.
            hideTimer = null;
        }
    }

    class HideTask extends TimerTask {
        @Override
        public void run() {
            // The Timer thread must not touch views, so the change is posted to the Handler's
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (atRight) {
                            setImageResource(rightIcon);
                            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                            // On the right edge the window x is set to the full screen width; on
                            // the left only the icon changes.
                            layoutParams.x = screenWidth;
                            WindowManager wm = FloatWindowManager.getWindowManager();
                            wm.updateViewLayout(FloatView.this, layoutParams);
                        } else {
                            setImageResource(leftIcon);
                        }
                    } catch (Exception e) {
                        // Failures, such as updating a window that is no longer added, are logged
                        // instead of propagating.
                        Logger.error(e.getMessage(), e);
                    }
                }
            });
        }

    }

    /**
     * 将dp转换为px
     *
     * @param dp 需要转换的dp
     * @return 对应的px值
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
