/*
 * Holds the SDK's shared strings: a block filled through DesUtil.decrypt when the class is first
 * loaded, plain request path names, payment paths, HTTP header names, the charset, and a debug
 * check. HttpUtil reads the certificate asset names, the log and error messages, and CHARSET.
 * TimingRecorder reads the stats format and the extra separators. isDebugMode compares the
 * configured key with debugKey. Every field is public, static and non-final, so any code can
 * reassign one and all later readers see the new value.
 */
package com.ralmetix.x.sdk.common.util;

import com.ralmetix.x.sdk.SdkCore;

public class Constants {
    /**
     * Both certificate asset names go to HttpUtil.init, which opens each from the app's assets,
     * decrypts it and parses it as an X.509 certificate. An asset that cannot be opened or parsed
     * is skipped.
     */
    public static String  certificateAsset1 = DesUtil.decrypt("");
    public static String  certificateAsset2 = DesUtil.decrypt("");
    /**
     * Each of these initializers calls DesUtil.decrypt once, in declaration order, during static
     * initialization. If any call throws, the class fails to initialize and every later use of
     * Constants fails too.
     */
    public static String  constantC = DesUtil.decrypt("");
    /**
     * HttpUtil's chain walk logs the first when it found a root certificate in the server chain,
     * and the second when it found none.
     */
    public static String  trustedChainLogMessage = DesUtil.decrypt("");
    public static String  untrustedChainLogMessage = DesUtil.decrypt("");
    public static String  constantF = DesUtil.decrypt("");
    public static String  constantG = DesUtil.decrypt("");
    public static String  constantH = DesUtil.decrypt("");
    public static String  constantI = DesUtil.decrypt("");
    public static String  constantJ = DesUtil.decrypt("");
    public static String  constantK = DesUtil.decrypt("");
    public static String  constantL = DesUtil.decrypt("");
    public static String  constantM = DesUtil.decrypt("");
    public static String  constantN = DesUtil.decrypt("");
    public static String  constantO = DesUtil.decrypt("");
    public static String  constantP = DesUtil.decrypt("");
    public static String  constantQ = DesUtil.decrypt("");
    public static String  constantR = DesUtil.decrypt("");
    public static String  constantS = DesUtil.decrypt("");
    public static String  constantT = DesUtil.decrypt("");
    public static String  constantU = DesUtil.decrypt("");
    public static String  constantV = DesUtil.decrypt("");
    public static String  constantW = DesUtil.decrypt("");
    public static String  constantX = DesUtil.decrypt("");
    public static String  constantY = DesUtil.decrypt("");
    public static String  constantZ = DesUtil.decrypt("");
    public static String  constantUpperA = DesUtil.decrypt("");
    public static String  constantUpperB = DesUtil.decrypt("");
    public static String  constantUpperC = DesUtil.decrypt("");
    public static String  constantUpperD = DesUtil.decrypt("");
    public static String  constantUpperE = DesUtil.decrypt("");
    public static String  constantUpperF = DesUtil.decrypt("");
    public static String  constantUpperG = DesUtil.decrypt("");
    public static String  constantUpperH = DesUtil.decrypt("");
    public static String  constantUpperI = DesUtil.decrypt("");
    public static String  constantUpperJ = DesUtil.decrypt("");
    public static String  constantUpperK = DesUtil.decrypt("");
    public static String  constantUpperL = DesUtil.decrypt("");
    public static String  constantUpperM = DesUtil.decrypt("");
    public static String  constantUpperN = DesUtil.decrypt("");
    public static String  constantUpperO = DesUtil.decrypt("");
    public static String  constantUpperP = DesUtil.decrypt("");
    public static String  constantUpperQ = DesUtil.decrypt("");
    public static String  constantUpperR = DesUtil.decrypt("");
    public static String  constantUpperS = DesUtil.decrypt("");
    public static String  constantUpperT = DesUtil.decrypt("");
    public static String  constantUpperU = DesUtil.decrypt("");
    public static String  constantUpperV = DesUtil.decrypt("");
    public static String  constantUpperW = DesUtil.decrypt("");
    public static String  constantUpperX = DesUtil.decrypt("");
    public static String  constantUpperY = DesUtil.decrypt("");
    public static String  constantUpperZ = DesUtil.decrypt("");
    public static String  constantAa = DesUtil.decrypt("");
    public static String  constantAb = DesUtil.decrypt("");
    public static String  constantAc = DesUtil.decrypt("");
    public static String  constantAd = DesUtil.decrypt("");
    public static String  constantAe = DesUtil.decrypt("");
    public static String  constantAf = DesUtil.decrypt("");
    public static String  constantAg = DesUtil.decrypt("");
    public static String  constantAh = DesUtil.decrypt("");
    public static String  constantAi = DesUtil.decrypt("");
    /**
     * This is the message of the CertificateException that checkServerTrusted throws when no root
     * is found, no local certificate matches the root's issuer, or the signature check fails.
     */
    public static String  certMismatchMessage = DesUtil.decrypt("");
    public static String  constantAk = DesUtil.decrypt("");
    /**
     * HttpUtil.openAsset logs this when a certificate asset cannot be opened or decoded.
     */
    public static String  assetErrorMessage = DesUtil.decrypt("");
    public static String  charsetName = DesUtil.decrypt("");
    /**
     * isDebugMode compares this with the configured debug key; when it is empty or blank, debug
     * mode is always off.
     */
    public static String  debugKey = DesUtil.decrypt("");

    /**
     * TimingRecorder.toString passes eight arguments in this order: tag, DNS, connect, wait, read,
     * parse and total times, then the joined extras.
     */
    public static String statsFormat = DesUtil.decrypt("");

    /**
     * For each extra entry TimingRecorder writes extraPrefix, key, extraSeparator, value, with
     * nothing between entries.
     */
    public static String extraPrefix = DesUtil.decrypt("");

    public static String extraSeparator = DesUtil.decrypt("");

    public static String constantAr = DesUtil.decrypt("");

    public static String constantAs = DesUtil.decrypt("");

    public static String constantAt = DesUtil.decrypt("");

    public static String constantAu = DesUtil.decrypt("");

    public static String constantAv = DesUtil.decrypt("");

    public static String constantAw = DesUtil.decrypt("");

    public static String constantAx = DesUtil.decrypt("");

    public static String constantAy = DesUtil.decrypt("");


    /**
     * The endpoint names below are plain literals with no leading slash.
     */
    public static String generateAccountPath = "generateAccount";

    public static String userNameLoginPath = "userNameLogin";

    public static String guestLoginPath = "guestLogin";

    public static String configPath = "config";

    public static String passportLoginPath = "passportLogin";

    public static String tokenLoginPath = "tokenLogin";

    public static String thirdPartyLoginPath = "thirdPartyLogin";

    public static String sendSmsPath = "sendSms";

    public static String passwordSmsPath = "sendPasswordSms";

    public static String bindMobilePath = "bindMobile";

    public static String resetPasswordPath = "resetPassword";

    public static String sendBindSmsPath = "sendBindSms";

    public static String checkSmsCodePath = "checkSmsCode";

    public static String verifyPasswordPath = "verifyPassword";

    public static String realNamePath = "realName";

    public static String bindStatusPath = "bindStatus";

    public static String verifySmsCodePath = "verifySmsCode";

    public static String submitSmsCodePath = "submitSmsCode";

    public static String changeMobilePath = "changeMobile";

    public static String updateSubUserPath = "updateSubUser";

    public static String listSubUsersPath = "listSubUsers";

    public static String selectSubUserPath = "selectSubUser";

    public static String reportRolePath = "reportRole";

    public static String extraInfoPath = "extraInfo";

    public static String groupInfoPath = "groupInfo";

    /**
     * Unlike the endpoint names above, the payment paths begin with a slash.
     */
    public static String CREATE_ORDER_PATH = "/pay/createOrder";

    public static String QUERY_ORDER_PATH = "/pay/queryOrder";

    public static String PAY_URL_PATH = "/pay/page";

    /**
     * These are the token and signature header names. HttpUtil.openConnection URL-encodes header
     * values but leaves names as given.
     */
    public static String HEADER_TOKEN = "hf-sdk-token";

    public static String HEADER_SIGN = "hf-sdk-sign";

    public static String HEADER_RESPONSE_TIME = "X-Response-Time";

    public static String HEADER_TRACE_ID = "X-Trace-Id";

    /**
     * HttpUtil uses this to measure the fixed body length, to URL-encode header values, and to
     * turn decrypted certificate text back into bytes.
     */
    public static String CHARSET = "UTF-8";

    public static String DEFAULT_BASE_URL = "http://localhost";

    public static String BASE_URL_LOG_PREFIX = "baseUrl:";

    public static String signKey = "x-sdk";

    public static String signLogPrefix = "signText:";

    /**
     * The configured key is fetched through SdkCore.getConfigure() first, even when debugKey is
     * empty. A blank debugKey (StringUtil.isEmpty trims) gives false. Otherwise the comparison
     * ignores case, so keys that differ only in case match, and a null configured key gives false.
     */
    public static Boolean isDebugMode() {
        String key = SdkCore.getConfigure().getDebugKey();
        if (StringUtil.isEmpty(debugKey)) {
            return false;
        } else {
            return debugKey.equalsIgnoreCase(key);
        }
    }
}
