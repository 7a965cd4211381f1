/*
 * Reports the SIM operator name and classifies the current connection as none, Wi-Fi, a mobile
 * generation or plain mobile. getNetworkType checks in this order: a missing connectivity service
 * or no available active network gives NONE, then a connected or connecting Wi-Fi network gives
 * WIFI, and otherwise the telephony network type is mapped by the switch.
 */
package com.ralmetix.x.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    public enum NetworkType {
        NONE, WIFI, _2G, _3G, _4G, MOBILE;

        @Override
        public String toString() {
            String type = super.toString();
            // Only the generation names begin with an underscore, because an enum constant cannot
            // start with a digit; _4G prints as "4G".
            if (type.startsWith("_")) {
                return type.substring(1, type.length());
            } else {
                return type;
            }
        }
    }

    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getSimOperatorName();
    }
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return NetworkType.NONE;
        }
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return NetworkType.NONE;
        }

        // The Wi-Fi network's own state is read rather than the active network's type, so Wi-Fi
        // that is still connecting gives WIFI even while the active network is mobile.
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null) {
            NetworkInfo.State state = wifi.getState();
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return NetworkType.WIFI;
                }
            }
        }

        TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int network = teleMgr.getNetworkType();
        // Each listed telephony type maps to one generation; for example LTE gives _4G and HSPAP
        // gives _3G.
        switch (network) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NetworkType._2G;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NetworkType._2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NetworkType._3G;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkType._2G; //CDMA(ONE)

            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkType._2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NetworkType._3G;

            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NetworkType._3G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NetworkType._3G;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType._2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NetworkType._3G;

            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NetworkType._3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType._4G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType._3G;

            //未进行类型描述
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType._3G;
            // NETWORK_TYPE_UNKNOWN and every type not listed above give MOBILE.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return NetworkType.MOBILE;
        }
    }
}
