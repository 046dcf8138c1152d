package com.quaderio;

/**
 * The purchases store of the Android platform; the purchases themselves go through billing.
 */
public class AndroidAppStorage implements AppStorage {
}
