package com.quaderio;

/**
 * Config that DanceApp registers under "config.log.billing"; no screen of this version reads that key, so it
 * has no settings of its own.
 */
public class BillingLogConfig {
}
