/*
 * Serializable holder that maps HTTP header names to values, so the headers can travel through
 * Intent extras to WebViewActivity.
 */
package com.ralmetix.x.sdk.common;

import java.io.Serializable;
import java.util.Map;

public class AdditionalHeaders implements Serializable {
    private Map<String, String> headers;

    public AdditionalHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
