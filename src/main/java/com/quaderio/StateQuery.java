/*
 * Two boolean queries: whether something is active, and whether complete.
 */
package com.quaderio;

public interface StateQuery {
    boolean isActive();

    boolean isComplete();
}
