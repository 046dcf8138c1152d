/*
 * Declares four boolean state queries that every implementing entity must answer.
 */
package com.quaderio;

public interface EntityFlags {
    public boolean isActive();

    public boolean isVisible();

    public boolean isEnabled();

    public boolean isLocked();
}
