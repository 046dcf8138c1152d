// Stand-in for Login with Amazon (com.amazon.identity.auth.device).
package com.amazon.identity.auth.device;

public class InvalidGrantAuthError extends AuthError {
    public InvalidGrantAuthError(String message) {
        super(message);
    }
}
