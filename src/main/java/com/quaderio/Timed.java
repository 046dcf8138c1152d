/*
 * Gives an object a long time value that can be read and set.
 */
package com.quaderio;

public interface Timed {
    long getTime();

    void setTime(long time);
}
