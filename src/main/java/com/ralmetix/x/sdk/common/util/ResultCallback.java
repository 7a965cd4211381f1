/*
 * Receives a request's outcome as an HttpTask result code and a message, on the main thread.
 */
package com.ralmetix.x.sdk.common.util;

public interface ResultCallback {
    void onResult(int resultCode, String msg);
}
