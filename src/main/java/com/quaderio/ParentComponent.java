/*
 * Holds a reference to another ParentComponent, set through setParent.
 */
package com.quaderio;

public class ParentComponent extends Component.ComponentBase<ParentComponent> {
    private ParentComponent parent;

    public void setParent(ParentComponent p) {
        this.parent = p;
    }

}
