// Stand-in for Login with Amazon (com.amazon.identity.auth.device).
package com.amazon.identity.auth.device.authorization.api;

public final class AuthzConstants {
    private AuthzConstants() {
    }

    public enum BUNDLE_KEY {
        FUTURE("future");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }

    public enum FUTURE_TYPE {
        SUCCESS, ERROR, CANCEL
    }
}
