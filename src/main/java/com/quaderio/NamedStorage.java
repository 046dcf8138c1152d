/*
 * Pairs a store's name, which BundleManager uses as its key, with the Storage holding its data.
 */
package com.quaderio;

public final class NamedStorage {
    public final String name;
    public final Storage<?> storage;

    public NamedStorage(String name, Storage<?> storage) {
        this.name = name;
        this.storage = storage;
    }

    public String getName() {
        return name;
    }
}
