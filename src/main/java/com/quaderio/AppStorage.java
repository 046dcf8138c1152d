package com.quaderio;

/**
 * The platform's store of the app's purchases, as the OS hands it out.
 */
public interface AppStorage extends PurchasesOS {
}
