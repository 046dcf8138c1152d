/*
 * Component whose name RegionSpriteRenderer uses as the atlas asset key; copyObject returns the
 * same instance.
 */
package com.quaderio;

public class AtlasReference extends ComponentBase<AtlasReference> {
    @Override
    public Object copyObject() {
        return self();
    }

    public AtlasReference(String name) {
        super(name);
    }

    private AtlasReference() {
        super(null);
    }

    public AtlasReference self() {
        return this;
    }
}
