package com.quaderio;

/**
 * What the service connect screen shows: the account's recovery code, handed on to the recovery
 * screen.
 */
public class ServiceConnectInfo {
    private final RecoveryCodeInfo recoveryInfo;

    public ServiceConnectInfo(RecoveryCodeInfo recoveryInfo) {
        this.recoveryInfo = recoveryInfo;
    }

    public RecoveryCodeInfo getRecoveryInfo() {
        return recoveryInfo;
    }
}
