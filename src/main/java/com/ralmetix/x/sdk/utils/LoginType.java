/*
 * Lists the login methods; AccountManager saves them by ordinal, so the constants must keep their
 * order.
 */
package com.ralmetix.x.sdk.utils;

public enum LoginType {

    OFFICIAL, QQ, WEIXIN, UN_LOGIN, UNKOWN;

    static int defaultType = LoginType.UN_LOGIN.ordinal();

    public static boolean isOfficialLogin(LoginType loginType) {
        return loginType == LoginType.OFFICIAL;
    }

    /**
     * Matches constant names ignoring case, so "weixin" gives WEIXIN; any other text, including
     * null, gives UNKOWN.
     */
    public static LoginType valueOfIgnoreCase(String loginTypeStr) {
        for (LoginType loginType : LoginType.values()) {
            if (loginType.toString().equalsIgnoreCase(loginTypeStr)) {
                return loginType;
            }
        }
        return UNKOWN;
    }
}
