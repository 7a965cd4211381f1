/*
 * Hands each request's URL, JSON and activity to a new GooglePayNotifyTask, which runs on one
 * static executor created with a thread count of 4 and shared by all calls.
 */
package com.bravozo.fishing.ttqby;

import com.x.platform.standalone.util.concurrent.XExecutors;

import java.util.concurrent.Executor;

public class ASyncTaskService {

    private static Executor executor = XExecutors.newFixedThreadPool(4, "GooglePayNotifyTask");

    public static void request(String url, String json, UnityPlayerActivity unityPlayerActivity) {
        new GooglePayNotifyTask().executeOnExecutor(executor, url, json, unityPlayerActivity);
    }

}
