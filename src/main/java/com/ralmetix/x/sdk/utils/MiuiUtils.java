/*
 * Detects a ROM by its build properties and the http.agent string, decides whether the API level
 * falls in the range that needs compat handling, and builds a per-group directory path on external
 * storage. needsMiuiCompat calls isMiuiRom only after the lower API check passes.
 */
package com.ralmetix.x.sdk.utils;

import android.os.Build;
import android.os.Environment;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class MiuiUtils {

    private static Properties buildProps = new Properties();

    // return true if successfully loaded and MIUI detected
    public static boolean isMiuiRom() {
        // Reads build.prop under the system root directory; any IOException, such as a missing
        // file, yields false.
        try (FileInputStream in = new FileInputStream(
                new File(Environment.getRootDirectory(), "build.prop"))) {
            // load merges into the shared static Properties, so keys from an earlier call stay
            // present on later calls.
            buildProps.load(in);
            boolean hasProp = buildProps.getProperty("ro.miui.ui.version.code", null) != null
                    || buildProps.getProperty("ro.miui.ui.version.name", null) != null
                    || buildProps.getProperty("ro.miui.internal.storage", null) != null;
            return hasProp && System.getProperty("http.agent").contains("MIUI");
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean needsMiuiCompat() {
        Logger.debug("Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
        // KITKAT is 19 and N_MR1 is 25, so SDK 23 with a detected ROM gives true, and SDK 25 gives
        // false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && isMiuiRom()
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    public static String getSystemDir() {
        String groupId = SdkCore.getConfigure().getGroupId();
        // For groupId "g1" this yields the external storage path followed by /system_by/g1/, with
        // a trailing separator.
        return Environment.getExternalStorageDirectory().toString()
                + File.separator + "system_by" + File.separator
                + groupId + File.separator;
    }

}
