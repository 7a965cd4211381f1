/*
 * Wraps android.util.Log. The methods without a tag use "x-sdk", and the tagged methods write to
 * Log at their own level. While a file named log_flag.x.w exists in /sdcard, debug and info are
 * raised to warn level; that file is checked again on every such call.
 */
package com.ralmetix.x.sdk.common.util;

import android.util.Log;

import java.io.File;

public class Logger {

    public static void debug(String message) {
        debug("x-sdk", message);
    }

    public static void info(String message) {
        info("x-sdk", message);
    }

    public static void warn(String message) {
        warn("x-sdk", message);
    }

    public static void debug(String message, Throwable throwable) {
        warn("x-sdk", message, throwable);
    }

    public static void error(String message) {
        error("x-sdk", message);
    }

    public static void error(String message, Throwable throwable) {
        error("x-sdk", message, throwable);
    }

    public static void debug(String tag, String message) {
        // The current thread's name is appended after a dash, so "start" logged on the main thread
        // reads "start-main".
        message = message + "-" + Thread.currentThread().getName();
        if (isLogFileEnabled()) {
            warn(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isLogFileEnabled()) {
            warn(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }


    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    private static boolean isLogFileEnabled() {
        return new File("/sdcard/" + "log_flag.x.w").exists();
    }
}
