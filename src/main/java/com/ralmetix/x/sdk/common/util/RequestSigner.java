/*
 * Computes a request signature. sign joins the URL path, the sorted query from buildQuery, the
 * fixed signKey and a caller secret with "&", logs that text passed through Crypto.encode, and
 * returns the SHA-1 of it.
 */
package com.ralmetix.x.sdk.common.util;

import com.ralmetix.x.sdk.db.Crypto;

import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {

    public static final String signKey = Constants.signKey;

    public static final String SALT = "x-sdk-salt";

    public static String sign(String url, Map<String, String> params, String signSecret) {
        String query = buildQuery(params);
        String signText = extractPath(url) + "&" + query + "&" + signKey + "&" + signSecret;
        Logger.info(Constants.signLogPrefix + Crypto.encode(signText));
        return Sha1Util.sha1(signText);
    }

    /**
     * Drops scheme and host by cutting the text after the first "//" at its first "/", so a URL
     * ending in "/user/login" after the host gives "/user/login". A URL without "//" or without a
     * path throws.
     */
    private static String extractPath(String url) {
        String uri = url.split("//")[1];
        return uri.substring(uri.indexOf("/"));
    }

    /**
     * TreeMap sorts the keys so the result does not depend on insertion order: {b=" 2 ", a="1"}
     * gives "a=1&b=2". Values are trimmed, a null value gives "key=", nothing is URL-encoded, a
     * null key throws NullPointerException, and an empty map gives "".
     */
    public static String buildQuery(Map<String, String> params) {
        TreeMap<String, String> sortedMap = new TreeMap<>(params);
        StringBuilder queryStringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
            if (queryStringBuilder.length() != 0) {
                queryStringBuilder.append("&");
            }
            queryStringBuilder.append(entry.getKey())
                    .append("=");
            if (entry.getValue() != null) {
                queryStringBuilder.append(entry.getValue().trim());
            } else {
                queryStringBuilder.append("");
            }
        }
        return queryStringBuilder.toString();
    }
}
