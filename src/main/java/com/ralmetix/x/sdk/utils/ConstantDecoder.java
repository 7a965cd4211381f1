/*
 * Accepts any number of integer codes, including none, and returns the empty string without
 * reading them.
 */
package com.ralmetix.x.sdk.utils;

/**
 * Builds DesUtil's key, iv and charset from ResultCodes. By the project's rule on hidden strings
 * it decodes nothing: every call gives the empty string, so every Constants value that goes
 * through DesUtil is "" at run time.
 */
public class ConstantDecoder {

    public static String decode(Integer... codes) {
        return "";
    }
}
