/*
 * Checked exception carrying a string error code, plus an optional description and trace id for
 * errors the server reports. HttpTask catches it without retrying and reports result code 5. The
 * constructor used decides which fields are set, and the rest stay null.
 */
package com.ralmetix.x.sdk.common.util;

public class XSdkException extends Exception {

    public static String NETWORK_EXCEPTION = "networkException";

    private String code;
    private String desc;
    private String traceId;


    public XSdkException(Throwable throwable, String code) {
        // Reuses the cause's message and leaves desc null, unlike the message-only constructor,
        // which copies the message into desc.
        super(throwable.getMessage(), throwable);
        this.code = code;
    }

    public XSdkException(String errMsg, String code) {
        super(errMsg);
        this.code = code;
        this.desc = errMsg;
    }

    public XSdkException(String errMsg, String desc, String errorCode, String traceId) {
        super(errMsg);
        this.code = errorCode;
        this.desc = desc;
        this.traceId = traceId;
    }


    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getTraceId() {
        return traceId;
    }
}
