/*
 * Builds a shared map of request headers describing the app, channel and device, and hands each
 * caller its own copy through getHeaders. The device id is generated on the first run and kept in
 * SharedPreferences, so it stays the same across launches. init must run before getHeaders or
 * getUdid are useful: until then the map is empty and udid is null.
 */
package com.ralmetix.x.sdk.common.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralmetix.x.sdk.common.util.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 设备信息：SDK 初始化时收集一次，每个请求都以 "hf-sdk-" 请求头带上
 */
public class DeviceInfoCollector {

    /**
     * Guarded by the class lock; init writes it and getHeaders reads it.
     */
    private static final Map<String, String> headers = new HashMap<>();

    private static String udid;

    public static synchronized void init(Context context, Long appId) {
        udid = loadUdid(context);
        // String concatenation turns a null appId into the text "null" instead of throwing; the
        // channel header below does the same when no channel is declared.
        headers.put("hf-sdk-appId", appId + "");
        headers.put("hf-sdk-udid", udid);
        headers.put("hf-sdk-channel", ChannelInfoReader.getChannelCode(context) + "");
        headers.put("hf-sdk-os", "android");
        headers.put("hf-sdk-osVersion", Build.VERSION.RELEASE);
        headers.put("hf-sdk-model", Build.MODEL);
        // HttpTask replaces this value with its hash over the request timestamp
        headers.put(Constants.HEADER_TOKEN, udid);
    }

    /**
     * A copy, so a request can change its own headers.
     */
    public static synchronized Map<String, String> getHeaders() {
        return new HashMap<>(headers);
    }

    public static String getUdid() {
        return udid;
    }

    /**
     * Generated on the first start and kept in the app's preferences.
     */
    private static String loadUdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("x_sdk_device", Context.MODE_PRIVATE);
        String saved = prefs.getString("udid", null);
        if (saved == null) {
            // A random UUID with its four dashes removed is 32 hex characters.
            saved = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background; the value returned below is already the saved one,
            // so this call need not wait.
            prefs.edit().putString("udid", saved).apply();
        }
        return saved;
    }
}
