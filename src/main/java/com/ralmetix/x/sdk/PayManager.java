/*
 * Holds the one payment session and drives checkout through a static singleton. init stores the
 * platform config, and pay wraps the caller's callback and requests an order from OrderApi. On
 * success, pay launches PayActivity with the order id and the offered pay types. The static
 * getters let other code read the current params, callback and config, so init must run before pay
 * or any getter. setPayType must be called before the wrapped success callback fires, because that
 * path records the chosen type.
 */
package com.ralmetix.x.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralmetix.x.sdk.common.channel.PayCallback;
import com.ralmetix.x.sdk.common.channel.PayParams;
import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.pay.PayPlatformConfig;
import com.ralmetix.x.sdk.pay.PayType;
import com.ralmetix.x.sdk.pay.activity.PayActivity;
import com.ralmetix.x.sdk.pay.api.OrderApi;
import com.ralmetix.x.sdk.pay.util.PayTypeStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayManager {
    public static PayManager instance;
    public PayTypeStore payTypeStore;
    private PayParams payParams;
    private PayCallback payCallback;
    private PayType payType;
    private PayPlatformConfig sdkConfig;

    private PayManager(PayPlatformConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * A repeated init keeps the existing instance and only replaces its config, so params and
     * callback from an earlier pay stay in place.
     */
    static synchronized void init(PayPlatformConfig sdkConfig) {
        if (instance == null) {
            instance = new PayManager(sdkConfig);
        } else {
            instance.sdkConfig = sdkConfig;
        }
    }

    /**
     * A null callback only logs and returns, so the caller hears nothing in that case; every other
     * failure path here reaches callback.onFail.
     */
    static void pay(final Activity activity, PayParams payParams, final PayCallback callback) {
        if (callback == null) {
            Logger.error("支付回调不能为NULL");
            return;
        }

        final PayManager manager = instance;
        if (manager == null) {
            Logger.error("HLPaySDK必须先进行初始化");
            callback.onFail("must init first!");
            return;
        }

        // A fresh PayTypeStore is built from the given activity on every pay call.
        manager.payTypeStore = new PayTypeStore(activity);

        manager.payParams = payParams;
        // On success the wrapper first saves the lower-cased toString of the current payType as
        // the last used type, then forwards the data unchanged; failures pass straight through.
        manager.payCallback = new PayCallback() {
            @Override
            public void onSuccess(String data) {
                manager.payTypeStore.saveLastPayType(manager.payType.toString().toLowerCase());
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        };

        Map reqParams = payParams.toMap();
        OrderApi.createOrder(activity, reqParams, new OrderApi.OrderCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {

                Object payTypes = data.get("payTypes");
                Bundle bundle = new Bundle();
                Intent intent = new Intent(activity, PayActivity.class);
                // payTypes is copied into an ArrayList only when the response holds a List;
                // otherwise the bundle carries no payTypes entry.
                if (payTypes instanceof List) {
                    List<String> payTypeList = (List<String>) payTypes;
                    ArrayList<String> types = new ArrayList<String>(payTypeList);
                    bundle.putStringArrayList("payTypes", types);
                }
                bundle.putString("orderId", (String) data.get("orderId"));
                // orderId also goes into the shared payParams, so later readers of getPayParams
                // see it alongside the caller's parameters.
                manager.payParams.addExtendParam("orderId", (String) data.get("orderId"));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(String msg) {
                callback.onFail(msg);
            }
        });
    }

    public static void setPayType(PayType payType) {
        instance.payType = payType;
    }

    public static PayParams getPayParams() {
        return instance.payParams;
    }

    public static PayPlatformConfig getSdkConfig() {
        return instance.sdkConfig;
    }

    /**
     * Both delegate to getSdkConfig and so depend on init having run.
     */
    public static Long getAppId() {
        return getSdkConfig().getAppId();
    }

    public static String getBaseUrl() {
        return getSdkConfig().getBaseUrl();
    }

    public static PayCallback getPayCallback() {
        return instance.payCallback;
    }

    /**
     * Read from the extend params under the literal key "USER_ID_KEY"; null before the first pay.
     */
    public static String getUserId() {
        PayParams payParams = getPayParams();
        return payParams == null ? null : payParams.getExtendParam("USER_ID_KEY");
    }
}
