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

    /** The system language when the device was made, before the app sets its own locale. */
    private final String language = java.util.Locale.getDefault().getLanguage();
    private final Properties properties = new Properties();

    public String getLanguage() {
        return language;
    }

    public Properties getProperties() {
        return properties;
    }

    /** Named values that describe the device, such as its languages. */
    public static class Properties {
        private final java.util.Map<String, String> values = new java.util.HashMap<String, String>();

        public void set(String key, String value) {
            values.put(key, value);
        }

        public String get(String key) {
            return values.get(key);
        }
    }
}
