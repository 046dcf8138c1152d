package com.quaderio;

/**
 * Supplies a result each time it is asked.
 */
public interface ResultSource {
    Object getResult();
}
