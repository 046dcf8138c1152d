package com.quaderio;

/**
 * The purchases part of the platform layer.
 */
public interface PurchasesOS {
}
