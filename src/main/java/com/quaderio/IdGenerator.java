package com.quaderio;

/**
 * Makes unique ids.
 */
public interface IdGenerator {
    String generate();
}
