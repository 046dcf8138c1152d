package com.quaderio;

import java.util.ArrayDeque;

/**
 * Hands out GL buffer names for vertex and index buffers; a freed name is handed out again. Zero
 * is never handed out, as GL keeps it for "no buffer".
 */
public final class VboPool {
    private static final ArrayDeque<Integer> freed = new ArrayDeque<>();
    private static int next = 1;

    private VboPool() {
    }

    public static synchronized int allocate() {
        return freed.isEmpty() ? next++ : freed.pop();
    }

    public static synchronized void free(int buffer) {
        freed.add(buffer);
    }
}
