package com.quaderio;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * The names of the assets loaded at one moment, to compare with another moment.
 */
public class AssetSnapshot {
    private final Set<String> names;

    public AssetSnapshot(Collection<String> names) {
        this.names = new TreeSet<>(names);
    }

    /**
     * The assets loaded now that were not loaded in the other snapshot.
     */
    public AssetSnapshot diff(AssetSnapshot other) {
        final Set<String> added = new TreeSet<>(names);
        added.removeAll(other.names);
        return new AssetSnapshot(added);
    }

    /**
     * One line per asset, sorted, after a line with the count.
     */
    public String describe() {
        final StringBuilder builder = new StringBuilder();
        builder.append(names.size()).append(" assets");
        for (String name : names) {
            builder.append('\n').append(name);
        }
        return builder.toString();
    }
}
