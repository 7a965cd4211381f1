/*
 * Holds the result of one HTTP attempt: status code, body, headers and timing, or the exception of
 * a failed attempt. The last field links each attempt to the one before it, so a retried call
 * forms a chain that runs from the newest attempt back to the first.
 */
package com.x.platform.standalone.util.http;

import com.x.platform.returnvalue.exception.XException;

import java.util.HashMap;
import java.util.Map;

/**
 * One attempt of XHttpService.doService. A failed attempt holds its exception instead of a code
 * and body; after a retry, getLast gives the attempt before this one.
 */
public class XHttpResponse {
    private int code;
    private String body;
    /**
     * Created empty, so getHeader and putHeader work before anything else is set; getHeaders
     * returns this same map, so changes made through it show here.
     */
    private Map<String, String> headers = new HashMap<>();
    private XException exception;
    /**
     * Following getLast repeatedly walks back through earlier attempts; the chain ends at the
     * attempt whose last was never set.
     */
    private XHttpResponse last;
    private XHttpTiming xHttpTiming;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Lookup is by the exact key given to putHeader; the same name in other letter case finds
     * nothing.
     */
    public String getHeader(String name) {
        return headers.get(name);
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    public XException getException() {
        return exception;
    }

    public void setException(XException exception) {
        this.exception = exception;
    }

    public XHttpResponse getLast() {
        return last;
    }

    public void setLast(XHttpResponse last) {
        this.last = last;
    }

    public XHttpTiming getxHttpTiming() {
        return xHttpTiming;
    }

    public void setxHttpTiming(XHttpTiming xHttpTiming) {
        this.xHttpTiming = xHttpTiming;
    }
}
