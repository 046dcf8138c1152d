package com.quaderio;

/**
 * The account's own recovery code, shown on the recovery screen so it can be entered on another
 * device; null when the account has none yet.
 */
public class RecoveryCodeInfo {
    public final String code;

    public RecoveryCodeInfo(String code) {
        this.code = code;
    }
}
