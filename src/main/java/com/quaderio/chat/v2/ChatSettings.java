package com.quaderio.chat.v2;

import java.io.Serializable;

/**
 * Chat settings
 */
public class ChatSettings implements Serializable {
    /**
     * Whether verification is required
     */
    private boolean verify;

    /**
     * Returns false unless the deserialized data set the flag, since the field is never assigned
     * here.
     */
    public boolean isVerify() {
        return verify;
    }
}
