// Stand-in for the libGDX engine fork: thrown when JSON can't be read or written.
package com.badlogic.gdx.utils;

public class SerializationException extends RuntimeException {
    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SerializationException(Throwable cause) {
        super(cause);
    }
}
