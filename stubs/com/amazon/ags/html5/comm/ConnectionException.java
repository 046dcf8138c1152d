// Stand-in for the Amazon GameCircle SDK (com.amazon.ags).
package com.amazon.ags.html5.comm;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
