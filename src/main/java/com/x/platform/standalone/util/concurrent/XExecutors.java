/*
 * Builds fixed-size thread pools whose workers carry a caller-given name and a running number, so
 * one pool's threads can be picked out among all others.
 */
package com.x.platform.standalone.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class XExecutors {

    /**
     * Like Executors.newFixedThreadPool, with threads named name-1, name-2, ... so they can be
     * told apart in thread dumps and logs.
     */
    public static ExecutorService newFixedThreadPool(int nThreads, String name) {
        // One counter per pool, shared by every thread its factory makes; numbers are never
        // reused, so a worker made later to replace another gets the next number, not a freed one.
        final AtomicInteger number = new AtomicInteger();
        return Executors.newFixedThreadPool(nThreads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + number.incrementAndGet());
            }
        });
    }
}
