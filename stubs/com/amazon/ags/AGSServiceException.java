// Stand-in for the Amazon GameCircle SDK (com.amazon.ags).
package com.amazon.ags;

public class AGSServiceException extends Exception {
    public AGSServiceException(String message) {
        super(message);
    }
}
