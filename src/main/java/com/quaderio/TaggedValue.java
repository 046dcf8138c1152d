/*
 * Pairs a PlayerRecord with a String label; both are set only in the constructor and exposed
 * through getters, with no setters.
 */
package com.quaderio;

public class TaggedValue {
    private PlayerRecord item;
    private String label;

    public TaggedValue(PlayerRecord item, String label) {
        this.item = item;
        this.label = label;
    }

    public PlayerRecord getItem() {
        return item;
    }

    public String getLabel() {
        return label;
    }
}
