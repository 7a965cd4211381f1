/*
 * Holds retry settings with defaults of 5000 for the timeout, 1000 for the retry delay and 1 for
 * maximum retries, plus a counter starting at 0.
 */
package com.ralmetix.x.sdk.common.util;

import java.util.concurrent.atomic.AtomicInteger;

public class RetryConfig {
    private int timeout = 5000;
    private int retryDelay = 1000;
    private int maxRetry = 1;
    private AtomicInteger counter = new AtomicInteger(0);
}
