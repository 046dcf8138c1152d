/*
 * Maps integer ids to Element instances through the factory key "element.from"; with no factory
 * installed each lookup yields null, so the array form then holds only nulls while keeping the
 * input's length and order.
 */
package com.quaderio;

public final class ElementLookup {
    public static Element elementFromId(final int id) {
        if (App.getFactory() == null) {
            return null;
        }
        return (Element) App.getFactory().create("element.from", id);
    }

    public static Element[] elementsFromIds(int[] ints) {
        final Element[] elements = new Element[ints.length];
        for (int i = 0; i < ints.length; i++) {
            elements[i] = elementFromId(ints[i]);
        }
        return elements;
    }
}
