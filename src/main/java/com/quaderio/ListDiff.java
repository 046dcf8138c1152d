/*
 * Compares two lists of the same size as sets. Items of result that are not in original are
 * recorded as added, and items of original that are not in result as removed. All four lists are
 * kept as unmodifiable copies, so the diff cannot change after it is built.
 */
package com.quaderio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *  Immutable representation of a list diff
 */
public class ListDiff<T> {
    private final List<T> added;
    private final List<T> original;
    private final List<T> removed;
    private final List<T> result;

    public ListDiff(List<T> original, List<T> result) throws IllegalArgumentException {
        // Lists of different sizes are rejected before any comparison is made.
        if (original.size() != result.size()) {
            throw new IllegalArgumentException();
        }

        // Membership uses equals and hashCode, and duplicates collapse. So original [a, a, b] and
        // result [a, b, b] give no added or removed items.
        Set<T> originalSet = new HashSet<>(original);
        Set<T> resultSet = new HashSet<>(result);

        List<T> added = new ArrayList<>();
        List<T> removed = new ArrayList<>();

        for (T item : result) {
            if (!originalSet.contains(item)) {
                added.add(item);
            }
        }

        for (T item : original) {
            if (!resultSet.contains(item)) {
                removed.add(item);
            }
        }

        List<T> actualResult;
        // When no item was added or removed, the original list is kept as the result. A pure
        // reordering such as [a, b] to [b, a] therefore reports result [a, b] and hasChanges
        // false.
        if (added.size() == 0 && removed.size() == 0) {
            actualResult = original;
        } else {
            actualResult = result;
        }

        // The copies mean later changes to the caller's lists do not affect this diff.
        this.original = Collections.unmodifiableList(new ArrayList<>(original));
        this.added = Collections.unmodifiableList(new ArrayList<>(added));
        this.removed = Collections.unmodifiableList(new ArrayList<>(removed));
        this.result = Collections.unmodifiableList(new ArrayList<>(actualResult));
    }

    public List<T> getAdded() {
        return added;
    }

    public List<T> getOriginal() {
        return original;
    }

    public List<T> getRemoved() {
        return removed;
    }

    public List<T> getResult() {
        return result;
    }

    public boolean hasChanges() {
        return added.size() > 0 || removed.size() > 0;
    }
}
