package com.quaderio;

/** Thrown when the pixels of a texture cannot be prepared. */
public class TexturePrepareException extends RuntimeException {
    public TexturePrepareException(String message) {
        super(message);
    }

    public TexturePrepareException(Throwable cause) {
        super(cause);
    }
}
