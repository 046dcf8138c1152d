/*
 * Keeps the ordered dreamscape elements and notifies listeners after each insertion, passing the
 * new element and a copy of the list.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.world.questmap.view.dreamscape.DreamscapeElement;

public class DreamscapeElementList extends ListenerProxy<DreamscapeElementList.DreamscapeElementListener> {
    private final Array<DreamscapeElement> elements = new Array<DreamscapeElement>();

    /** Inserts an element at the given index and notifies the listeners. */
    public void insertElement(DreamscapeElement element, int index) {
        // When this check holds, an IllegalStateException is thrown before the list changes or any
        // listener is told.
        if (elements.a(element, true)) {
            throw new IllegalStateException();
        }
        elements.a(index, element);
        listeners.onElementInserted(element, getElements());
    }

    public Array<DreamscapeElement> getElements() {
        // Returns a fresh copy on each call, so callers can't alter the stored list.
        return new Array<DreamscapeElement>(elements);
    }

    // Element listener

    public interface DreamscapeElementListener {
        void onElementInserted(DreamscapeElement element, Array<DreamscapeElement> elements);
    }
}
