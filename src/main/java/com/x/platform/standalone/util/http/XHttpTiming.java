/*
 * Times one request as a series of stage durations in milliseconds. Each mark stores the time
 * since the previous mark, or since construction, and then moves the reference point, so marks
 * must come in request order, as doService0 calls resolved, connected, received, read and closed.
 * total is measured from construction whatever marks were made, and unmarked stages stay null.
 * Times reported by servers can be attached by name and appear in toString.
 */
package com.x.platform.standalone.util.http;

import java.util.HashMap;
import java.util.Map;

public class XHttpTiming {
    private Long resolve;
    private Long connect;
    private Long sentToReceived;
    private Long read;
    private Long close;
    private Map<String, String> elapsedOfServer = new HashMap<>();
    private Long total;
    private Long start = System.currentTimeMillis();
    private Long lastPointTime = start;

    /**
     * Created at 1000, resolved at 1030 gives 30 and connected at 1100 gives 70; a skipped mark
     * folds its time into the next one.
     */
    private Long record() {
        Long now = System.currentTimeMillis();
        Long elapsed = now - lastPointTime;
        lastPointTime = now;
        return elapsed;
    }

    public void connected() {
        connect = record();
    }

    public void resolved() {
        resolve = record();
    }

    public void received() {
        sentToReceived = record();
    }

    public void read() {
        read = record();
    }

    public void closed() {
        close = record();
    }

    /**
     * Can be called at any point; doService0 calls it in finally so it is set on success and
     * failure alike.
     */
    public void total() {
        total = System.currentTimeMillis() - start;
    }

    public Long getConnect() {
        return connect;
    }

    public Long getResolve() {
        return resolve;
    }

    public Long getClose() {
        return close;
    }

    public Long getTotal() {
        return total;
    }

    public void putElapsedOfServer(String server, String time) {
        elapsedOfServer.put(server, time);
    }

    @Override
    public String toString() {
        return "XHttpTiming{" +
                ", resolve=" + resolve +
                ", connect=" + connect +
                ", sentToReceived=" + sentToReceived +
                ", read=" + read +
                ", close=" + close +
                ", total=" + total+toElapsedOfServerString() +
                '}';
    }

    /**
     * Entries are appended as ,name=value after total, in HashMap iteration order, which is
     * unspecified.
     */
    private String toElapsedOfServerString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : elapsedOfServer.entrySet()) {
            sb.append(",").append(entry.getKey())
                    .append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
