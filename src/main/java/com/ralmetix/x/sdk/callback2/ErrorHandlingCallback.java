/*
 * Supplies a default onError that shows a long, error-styled toast, so subclasses only implement
 * onSuccess. A code equal to SYSTEM_EXCEPTION, in any case, shows the trace id instead of the
 * message.
 */
package com.ralmetix.x.sdk.callback2;

import android.app.Activity;
import android.widget.Toast;

import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.common.util.XSdkException;

/**
 * 默认用Toast提示错误的callback.
 *
 * @param <T>
 */
public abstract class ErrorHandlingCallback<T> implements ResultCallback<T> {
    @Override
    public void onError(Activity activity, XSdkException e) {
        if (e.getCode().equalsIgnoreCase("SYSTEM_EXCEPTION")) {
            ToastUtil.makeStyledToast(activity, "系统错误,traceId:" + e.getTraceId(),
                    Toast.LENGTH_LONG, ToastUtil.ToastType.error).show();
        } else {
            ToastUtil.makeStyledToast(activity, e.getMessage(),
                    Toast.LENGTH_LONG, ToastUtil.ToastType.error).show();
        }
    }
}
