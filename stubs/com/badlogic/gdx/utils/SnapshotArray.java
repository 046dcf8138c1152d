// Stand-in for the libGDX engine fork: an array whose snapshot stays unchanged while it is modified.
package com.badlogic.gdx.utils;

public class SnapshotArray<T> extends Array<T> {
    private T[] snapshot;
    private int snapshots;

    public SnapshotArray() {
        super();
    }

    /** Returns the values as they are now; changes until end() do not show in the returned array. */
    public T[] begin() {
        snapshot = items;
        snapshots++;
        return items;
    }

    public void end() {
        snapshots = Math.max(0, snapshots - 1);
        if (snapshots == 0) {
            snapshot = null;
        }
    }

    public T[] n() {
        return begin();
    }

    public void o() {
        end();
    }

    private void modified() {
        if (snapshot != null && snapshot == items) {
            items = items.clone();
        }
    }

    @Override
    public void a(T value) {
        modified();
        super.a(value);
    }

    @Override
    public void a(int index, T value) {
        modified();
        super.a(index, value);
    }

    @Override
    public void b(int index, T value) {
        modified();
        super.b(index, value);
    }

    @Override
    public T c(int index) {
        modified();
        return super.c(index);
    }

    @Override
    public T g() {
        modified();
        return super.g();
    }

    @Override
    public void a() {
        modified();
        super.a();
    }
}
