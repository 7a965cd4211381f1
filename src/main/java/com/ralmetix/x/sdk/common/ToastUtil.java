/*
 * Builds Android toasts and restyles them when the context is an Activity. A restyled toast is
 * shifted up from center, gets a background drawable chosen by its type, and shows black text with
 * no shadow.
 */
package com.ralmetix.x.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.x.sdk.common.activity.ActivityUtil;

public class ToastUtil {

    public static enum ToastType {
        info,
        error
    }

    public static Toast makeToast(Context context, String message, int duration) {

        return makeStyledToast(context, message, duration, ToastType.info);
    }

    public static Toast makeStyledToast(Context context, String message, int duration, ToastType type) {

        Toast toast = Toast.makeText(context, message, duration);
        // Any failure here, such as a non-Activity context or a toast view that is not a
        // LinearLayout, is swallowed and the plain toast is returned.
        try {

            Activity activity = (Activity) context;
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            View content = root.getChildAt(0);
            int height = content.getHeight() / 2;
            // With content 1000px tall, height is 500 and the y offset is -420, which places the
            // toast well above center.
            toast.setGravity(Gravity.CENTER, 0, -height + 80);
            LinearLayout lt = (LinearLayout) toast.getView();
            // For ToastType.error this resolves hl_toast_shape_corner_rectangle_error.
            lt.setBackgroundResource(ActivityUtil.getResId(activity, "hl_toast_shape_corner_rectangle_"+ type.toString(),"drawable"));
            TextView textView = (TextView) lt.getChildAt(0);
            textView.setTextColor(context.getResources().getColor(android.R.color.black));
            textView.setShadowLayer(0, 0, 0, 0);
        } catch (Exception ignore) {}

        return toast;
    }
}
