/*
 * Component that names an atlas path and a region for SvgAtlasRenderSystem to draw. Both
 * copyObject and asAtlasAsset return this same instance.
 */
package com.quaderio;

public class SvgAtlasAsset extends ComponentBase<SvgAtlasAsset> {
    @Override
    public Object copyObject() {
        return this.asAtlasAsset();
    }

    public final String regionName, atlasPath;

    public SvgAtlasAsset(String key, String regionName, String atlasPath) {
        super(key);

        // Only regionName is checked here; a null atlasPath is accepted.
        if (regionName == null) {
            throw new NullPointerException("Path must not be null");
        }
        this.regionName = regionName;
        this.atlasPath = atlasPath;
    }

    @SuppressWarnings("unused")
    private SvgAtlasAsset() {
        super(null);
        regionName = null;
        atlasPath = null;
    }

    public SvgAtlasAsset asAtlasAsset() {
        return this;
    }
}
