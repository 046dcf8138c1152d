/*
 * Holds one shared integer constant, LIMIT, assigned 6 when the class initializes.
 */
package com.quaderio;

public final class Limits {
    public static final int LIMIT;

    static {
        LIMIT = 6;
    }
}
