package com.quaderio;

/**
 * The feedback shown for a judged hit.
 */
public class HitFeedback {
}
