package com.quaderio;

/** Marks the component with it's containing navigation map. */
public class MapComponent extends Component.ComponentBase {

    /** The navigation map containing this entity. */
    public final NavMesh map;

    @Override
    public Object copyAsObject() {
        // Returns this component itself, the same object duplicate returns.
        return self();
    }

    @Override
    public Component.ComponentBase duplicate() {
        return self();
    }

    /**
     * @param map must not be null.
     */
    public MapComponent(NavMesh map) {
        // The map is checked here so that readers of the final field never see null through this
        // constructor.
        if (map == null) {
            throw new NullPointerException("Map must not be null");
        }
        this.map = map;
    }

    @SuppressWarnings("unused")
    private MapComponent() {
        // This no-argument constructor leaves map null, so a component built through it has no
        // navigation map.
        map = null;
    }

    public MapComponent self() {
        return this;
    }
}
