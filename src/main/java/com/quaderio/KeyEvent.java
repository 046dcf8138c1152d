/*
 * Describes one key index pressed by one touch pointer, as a mutable pair that the input
 * controller takes from a pool and refills with set. The nested DragKeyEvent also records the key
 * the pointer came from. Equality compares the fields, and hashCode packs both into one int.
 */
package com.quaderio;

public class KeyEvent {
    public int key;
    public int pointer;

    public static class DragKeyEvent extends KeyEvent {
        public final int oldKey;

        public DragKeyEvent(int key, int pointer, int oldKey) {
            super(key, pointer);
            this.oldKey = oldKey;
        }

        @Override
        public boolean equals(Object o) {
            // Matches only another DragKeyEvent with the same key, pointer and old key, so a drag
            // is never equal to a plain KeyEvent.
            if (o instanceof DragKeyEvent) {
                DragKeyEvent event = (DragKeyEvent) o;
                if (event.key != this.key) {
                    return false;
                }
                if (event.pointer != this.pointer) {
                    return false;
                }
                return event.oldKey == this.oldKey;
            }
            return false;
        }
    }

    public KeyEvent() {
        this(-1, -1);
    }

    public KeyEvent(int key, int pointer) {
        set(key, pointer);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the exact class rather than using instanceof, so a DragKeyEvent argument is
        // never equal to a plain KeyEvent; this agrees with the subclass's own equals.
        if (o.getClass() == KeyEvent.class) {
            KeyEvent event = (KeyEvent) o;
            if (event.key != this.key) {
                return false;
            }
            return event.pointer == this.pointer;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The key goes into the high byte and the pointer into the low bits: key 2 with pointer 1
        // gives 0x02000001.
        return (this.key << 24) | this.pointer;
    }

    public void set(int key, int pointer) {
        this.key = key;
        this.pointer = pointer;
    }

    @Override
    public String toString() {
        return "<KeyEvent key=" + this.key + " pointer=" + this.pointer + "/>";
    }
}
