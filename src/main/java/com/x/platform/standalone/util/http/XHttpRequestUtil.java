/*
 * Turns a parameter map into a name=value&name=value string, with or without URL encoding; both
 * public forms hand off to one private builder that differs only in the encoding flag.
 */
package com.x.platform.standalone.util.http;

import com.x.platform.standalone.util.codec.XCodecUtil;

import java.util.Map;

public class XHttpRequestUtil {

    /**
     * name=value pairs joined with "&" in the map's order, each name and value URL-encoded as
     * UTF-8, e.g. {a=1, b=x y} gives "a=1&b=x+y".
     */
    public static String toRequestString(Map<String, String> params) {
        return toRequestString(params, true);
    }

    /**
     * As toRequestString but with names and values as they are, e.g. {a=1, b=x y} gives "a=1&b=x y".
     */
    public static String toRequestStringWithoutURLEncoding(Map<String, String> params) {
        return toRequestString(params, false);
    }

    private static String toRequestString(Map<String, String> params, boolean urlEncoding) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair but the first; an empty map gives an empty
            // string.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Encoding is applied to each name and value separately and never to the = and & that
            // join them, so in the unencoded form a value holding & or = is joined as it is.
            sb.append(urlEncoding ? XCodecUtil.urlEncode(entry.getKey()) : entry.getKey())
                    .append("=")
                    .append(urlEncoding ? XCodecUtil.urlEncode(entry.getValue()) : entry.getValue());
        }
        return sb.toString();
    }
}
