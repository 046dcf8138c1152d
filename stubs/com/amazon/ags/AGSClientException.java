// Stand-in for the Amazon GameCircle SDK (com.amazon.ags).
package com.amazon.ags;

public class AGSClientException extends Exception {
    public AGSClientException(String message) {
        super(message);
    }
}
