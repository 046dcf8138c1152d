/*
 * A named group of elements with float multipliers; both arrays are kept as passed, not copied,
 * and stay publicly reassignable.
 */
package com.quaderio;

public class ElementMatchup {

    public final String name;
    public Element[] elements;
    public float[] multipliers;

    public ElementMatchup(String name, Element[] elements, float[] multipliers) {
        this.name = name;
        this.elements = elements;
        this.multipliers = multipliers;
    }
}
