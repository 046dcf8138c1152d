package com.quaderio;

/**
 * This class contains all the information required to define a single svg layer.
 */
public class SvgLayer {
    /** If this layer is rendered */
    public boolean enabled = true;

    /**
     * Path of this layer to be loaded.
     */
    public final String path;

    /**
     * Colors to replace in this layer.
     */
    public final String[] fromColors, toColors;

    private AbstractResourceProvider provider;

    public SvgLayer(final String path, final String[] fromColors, final String[] toColors) {
        this.path = path;
        this.fromColors = fromColors;
        this.toColors = toColors;
    }

    public SvgLayer(final String path, final boolean enabled) {
        this(path, null, null);
        this.enabled = enabled;
    }

    public AbstractResourceProvider getProvider() {
        if (provider == null) {
            // The provider is looked up once and cached; a null result is looked up again on the
            // next call.
            provider = App.getResources().find(path);
        }
        return provider;
    }
}
