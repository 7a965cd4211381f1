/*
 * Sends order requests to the payment backend and reports each result through an OrderCallback.
 * commonParams builds the shared appId, uid and token fields, and createOrder and queryOrderStatus
 * add their own fields on top. Both methods post the fields through RequestBuilder and pass back
 * the typed result or the error message. Each URL is a base URL, read once when the class is first
 * used, joined with a path from Constants.
 */
package com.ralmetix.x.sdk.pay.api;

import android.app.Activity;

import com.ralmetix.x.sdk.PayManager;
import com.ralmetix.x.sdk.common.util.Constants;
import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.common.util.RequestBuilder;
import com.ralmetix.x.sdk.common.util.XSdkException;
import com.ralmetix.x.sdk.common.util.XSdkHttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单请求
 */
public class OrderApi {
    /**
     * Read from PayManager once, when OrderApi is first used, so the base URL must be set before
     * any call here; later changes in PayManager are not seen by these requests.
     */
    private static String baseUrl = PayManager.getBaseUrl();
    private static Long appId = PayManager.getAppId();

    /**
     * Returns a new mutable map on every call so callers can add fields; appId is always sent,
     * while uid and token are left out entirely whenever the SDK config holds null for them.
     */
    public static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", "" + PayManager.getAppId());

        if (PayManager.getSdkConfig().getUserId() != null) {
            params.put("uid", "" + PayManager.getSdkConfig().getUserId());
        }

        if (PayManager.getSdkConfig().getAccessToken() != null) {
            params.put("token", "" + PayManager.getSdkConfig().getAccessToken());
        }

        return params;
    }

    /**
     * Each request calls exactly one of these: onSuccess with the parsed result, or onFailure with
     * the exception message.
     */
    public interface OrderCallback<T> {
        void onSuccess(T result);

        void onFailure(String message);
    }

    /**
     * 创建订单
     *
     * @param activity 当前 Activity用于创建 Loading 框
     * @param map      订单参数
     * @param callback 回调，成功返回结果，失败返回原因
     */
    public static void createOrder(Activity activity, Map<String, String> map, final OrderCallback<Map<String, Object>> callback) {
        // The caller's map is merged after the common fields, so a key such as appId in map
        // replaces the common value.
        Map<String, String> headers = OrderApi.commonParams();
        headers.putAll(map);

        // Posts with a loading dialog tied to activity; the response map reaches the callback
        // unchanged, and a failure is logged and then reported by its message only.
        RequestBuilder.request(activity, new XSdkHttpResponse<Map<String, Object>>() {

            @Override
            public void onSuccess(Map<String, Object> result) {
                handleSuccess(result);
            }

            public void handleSuccess(Map<String, Object> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(XSdkException ex) {
                Logger.error("请求失败", ex);
                callback.onFailure(ex.getMessage());
            }

        }).setPost(true)
                .setShowLoading(true)
                .setParams(headers)
                .setLoadingMessage("生成订单中")
                .setUrl(OrderApi.baseUrl + Constants.CREATE_ORDER_PATH)
                .send();
    }

    /**
     * 查询订单状态
     *
     * @param activity 当前 Activity用于创建 Loading 框
     * @param orderId  订单号
     * @param callback 回调，成功返回查询结果，失败返回原因
     */
    public static void queryOrderStatus(Activity activity, String orderId, final OrderCallback<Boolean> callback) {
        Map<String, String> headers = OrderApi.commonParams();
        // Put after the common fields, so orderId wins over any common key of the same name.
        headers.put("orderId", orderId);
        // Runs without a loading dialog, unlike createOrder, and hands the Boolean from the
        // response straight to the callback.
        RequestBuilder.request(activity, new XSdkHttpResponse<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                handleSuccess(result);
            }

            @Override
            public void onError(XSdkException ex) {
                Logger.error("请求失败", ex);
                callback.onFailure(ex.getMessage());
            }

            public void handleSuccess(Boolean response) {
                callback.onSuccess(response);
            }

        }).setPost(true)
                .setShowLoading(false)
                .setParams(headers)
                .setUrl(OrderApi.baseUrl + Constants.QUERY_ORDER_PATH)
                .send();
    }

}
