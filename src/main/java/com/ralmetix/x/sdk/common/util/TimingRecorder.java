/*
 * Records how long each phase of an operation took and formats the results with
 * Constants.statsFormat. Each record method stores the milliseconds since the previous record call
 * or since construction, so the call order defines the phases. Created at 1000, recordDns at 1020
 * and recordConnect at 1070 give dns 20 and connect 50. recordTotal measures from construction and
 * does not move that mark.
 */
package com.ralmetix.x.sdk.common.util;

import java.util.HashMap;
import java.util.Map;

public class TimingRecorder {
    private Long startTime;
    private Long connectTime;
    private Long dnsTime;
    private Long waitTime;
    private Long readTime;
    private Long parseTime;
    private Long totalTime;
    private String tag;

    private Long lastMarkTime;

    private Map<String, String> extras = new HashMap<>();

    private static String FORMAT = Constants.statsFormat;

    public TimingRecorder() {
        startTime = System.currentTimeMillis();
        lastMarkTime = startTime;
    }

    public void setTag(String t) {
        this.tag = t;
    }

    private Long elapsedSinceLast() {
        Long cur = System.currentTimeMillis();
        Long elapsed = cur - lastMarkTime;
        lastMarkTime = cur;
        return elapsed;
    }

    public void recordConnect() {
        connectTime = elapsedSinceLast();
    }

    public void recordDns() {
        dnsTime = elapsedSinceLast();
    }

    public void recordWait() {
        waitTime = elapsedSinceLast();
    }

    public void recordRead() {
        readTime = elapsedSinceLast();
    }

    public void recordParse() {
        parseTime = elapsedSinceLast();
    }

    public void recordTotal() {
        totalTime = System.currentTimeMillis() - startTime;
    }

    public void addExtra(String key, String value) {
        extras.put(key, value);
    }


    @Override
    public String toString() {
        // A phase that was never recorded prints as "null", because String.valueOf receives a null
        // Long.
        return String.format(FORMAT,
                tag,
                String.valueOf(dnsTime),
                String.valueOf(connectTime),
                String.valueOf(waitTime),
                String.valueOf(readTime),
                String.valueOf(parseTime),
                String.valueOf(totalTime),
                extrasToString());
    }

    /**
     * Entries come out in HashMap order, not insertion order, and addExtra with an existing key
     * replaces its value.
     */
    private String extrasToString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            builder.append(Constants.extraPrefix);
            builder.append(entry.getKey());
            builder.append(Constants.extraSeparator);
            builder.append(entry.getValue());
        }
        return builder.toString();
    }
}
