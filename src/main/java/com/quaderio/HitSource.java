package com.quaderio;

/**
 * Where a judged hit came from.
 */
public interface HitSource {
}
