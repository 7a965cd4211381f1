/*
 * Reports an event by code and success flag, with optional extra values.
 */
package com.ralmetix.x.sdk.callback;

public interface EventCallback {
    /**
     * 事件处理回调
     * @param eventCode
     * @param isSucceed
     * @param extra
     */
    void onEvent(int eventCode, boolean isSucceed, Object... extra);
}
