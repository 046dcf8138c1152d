// Stand-in for Play services auth (com.google.android.gms.auth).
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends GoogleAuthException {
    /**
     * Never readable here; the library exposes it through getConnectionStatusCode().
     */
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }
}
