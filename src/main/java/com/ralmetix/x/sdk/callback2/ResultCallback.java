/*
 * Two-method callback in which each AccountApi request ends; onError also gets the activity, so an
 * implementation can show UI.
 */
package com.ralmetix.x.sdk.callback2;

import android.app.Activity;

import com.ralmetix.x.sdk.common.util.XSdkException;

public interface ResultCallback<T> {

    /**
     * 成功
     */
    void onSuccess(T result);

    /**
     * 失败
     */
    void onError(Activity activity, XSdkException e);
}
