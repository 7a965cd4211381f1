/*
 * Wraps a ResultCallback so that a listener exception is caught, shown as a network-error toast
 * and logged instead of reaching the caller.
 */
package com.ralmetix.x.sdk.common.callback;

import android.content.Context;
import android.widget.Toast;

import com.ralmetix.x.sdk.common.SdkStrings;
import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.common.util.ResultCallback;

/**
 * 安全的callback
 *
 */
public class SafeCallback implements ResultCallback {

    private Context appContext;
    private ResultCallback listener;

    public SafeCallback(Context context,ResultCallback listener) {

        // Keeps the application context so the wrapper holds no Activity reference. The context
        // passed in must not be null.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void onResult(int state, String message) {

        if (listener != null) {
            try {
                listener.onResult(state,message);
            } catch (Exception e) {
                Toast.makeText(appContext, SdkStrings.getString("Key_Network_Error"), Toast.LENGTH_LONG).show();
                Logger.error(e.getMessage(),e);
            }
        }

        // State 5 adds a toast ending in code:5 whatever the listener did, so a throwing listener
        // with state 5 shows two toasts.
        if(appContext != null && state == 5){
            Toast.makeText(appContext, SdkStrings.getString("Key_Network_Error")+"code:5", Toast.LENGTH_LONG).show();
        }
    }
}
