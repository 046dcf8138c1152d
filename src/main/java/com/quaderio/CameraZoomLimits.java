package com.quaderio;

import com.quaderio.vw.general.Position;

/**
 * Limits how far the camera can zoom. Read by {@link CameraBoundsController}
 * from the entities it keeps on screen.
 */
public class CameraZoomLimits extends Component.BaseComponent<CameraZoomLimits> {
    /**
     * Used as a lower bound on camera zoom when no screen-defined minimum is set.
     */
    public final float minZoom;
    @Deprecated
    public final float defaultZoom;

    public CameraZoomLimits(float minZoom, float defaultZoom) {
        this.minZoom = minZoom;
        this.defaultZoom = defaultZoom;
    }

    /**
     * Without arguments, both limits default to 1.
     */
    private CameraZoomLimits() {
        this.minZoom = 1;
        this.defaultZoom = 1;
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class<?>[] { Position.class };
    }
}
