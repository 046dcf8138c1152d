/*
 * Supplies IDs as random UUID strings in the standard hyphenated 36-character form.
 */
package com.quaderio;

import java.util.UUID;

public class UuidGenerator implements IdGenerator {
    @Override
    public String generate() {
        return UUID.randomUUID().toString();
    }
}
