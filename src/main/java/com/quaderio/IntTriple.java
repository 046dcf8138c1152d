/*
 * Plain holder of three public, mutable int fields, with no behaviour.
 */
package com.quaderio;

public class IntTriple {
    public int x, y, z;
}
