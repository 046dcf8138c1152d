package com.quaderio;

/**
 * Represents an actual hardware device that is running the app.
 *
 * Device provides the display resolution.
 */
public abstract class Device {
    /** The singleton device instance. */
    private static Device instance;

    /**
     * Throws instead of returning null until setInstance has been called.
     */
    public static Device getInstance() {
        if (instance == null) {
            throw new NullPointerException("The device has not been set!");
        }
        return instance;
    }

    public static void setInstance(final Device instance) {
        if (instance == null) {
            throw new NullPointerException("The device must not be null");
        }
        Device.instance = instance;
    }

    /**
     * Provides the resolution of the screens that the associated device has.
     *
     * @return the display resolution (current resolution of the app)
     */
    public abstract Resolution getResolution();
}
