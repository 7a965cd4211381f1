/*
 * Generic listener that receives either an XSdkException or a result of type T.
 */
package com.ralmetix.x.sdk.common.util;

public interface XSdkHttpResponse<T> {

    /**
     * 通信失败回调
     * @param xSdkException error
     */
    void onError(XSdkException xSdkException);

    /**
     * 通信成功回调
     * @param result 响应结果
     */
    void onSuccess(T result);
}
