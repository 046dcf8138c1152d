/*
 * Declares a begin and end callback pair for implementers.
 */
package com.quaderio;

public interface Lifecycle2
{
    public void begin();

    public void end();
}
