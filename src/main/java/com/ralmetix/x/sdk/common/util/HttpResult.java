/*
 * Carries a request's outcome from HttpTask to its callback: code 1 means success and 2 to 6 name
 * failure kinds, with message holding the body or error text.
 */
package com.ralmetix.x.sdk.common.util;

public class HttpResult {

    private int code;
    private String message;

    public HttpResult() {}

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
