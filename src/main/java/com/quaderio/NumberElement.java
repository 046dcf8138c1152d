package com.quaderio;

/**
 * A number held by a synced map, such as the highest or the latest number of a key.
 */
public interface NumberElement {
}
