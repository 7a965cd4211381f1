/*
 * Reads the channel name from the manifest's application meta-data through PackageManager with
 * GET_META_DATA. It gives null when the key is absent or the package lookup fails.
 */
package com.ralmetix.x.sdk.common.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralmetix.x.sdk.common.util.Logger;

/**
 * 读取游戏在 AndroidManifest 的 application meta-data 中声明的渠道名（key: channel）
 */
public class ChannelInfoReader {

    public static final String META_KEY = "channel";

    /**
     * @return 渠道名，未声明时为 null
     */
    public static String getChannelCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(META_KEY) == null) {
                return null;
            }
            // String.valueOf turns a non-string meta-data value, such as a number the manifest
            // parser stored as Integer, into text.
            return String.valueOf(metaData.get(META_KEY));
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, so callers see the same null as for a missing key.
            Logger.error("channel code not found", e);
            return null;
        }
    }
}
