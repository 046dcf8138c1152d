package com.quaderio;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out asset request keys that no other request shares.
 */
public class RequestKeys {
    private static final AtomicInteger counter = new AtomicInteger();

    public static String next() {
        return "request:" + counter.incrementAndGet();
    }
}
