/*
 * Callback interface that receives text one string chunk at a time.
 */
package com.quaderio;

public interface StringSink {
    void accept(String chunk);
}
