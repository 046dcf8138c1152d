// Stand-in for Login with Amazon (com.amazon.identity.auth.device).
package com.amazon.identity.auth.device;

public final class AccountManagerConstants {
    private AccountManagerConstants() {
    }

    public enum OVERIDE_APP_STATE {
        NO_FORCE, FORCE_PROD, FORCE_DEVO
    }
}
