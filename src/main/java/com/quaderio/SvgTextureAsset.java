/*
 * Component that names an SVG file plus optional texture and animation name lists. getKey turns
 * these into the asset key, createParameters turns them into loader parameters, and copyObject
 * returns a separate copy built by copy.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

public class SvgTextureAsset extends ComponentBase<SvgTextureAsset> {
    @Override
    public Object copyObject() {
        return this.copy();
    }

    /**
     * The copy holds its own name lists, so changing them leaves this asset as it is.
     */
    public SvgTextureAsset copy() {
        // The inherited name becomes the new asset's key. The path can be shared, since Java
        // strings cannot change.
        final SvgTextureAsset asset = new SvgTextureAsset(name, path);
        asset.textureNames = textureNames != null ? new Array<>(textureNames) : null;
        asset.animationNames = animationNames != null ? new Array<>(animationNames) : null;
        return asset;
    }

    private final String path;
    /**
     * Either list may be null; getKey and createParameters keep a null as null rather than making
     * it empty.
     */
    public Array<String> textureNames, animationNames;

    public SvgTextureAsset(String key, String path) {
        super(key);

        if (path == null) {
            throw new NullPointerException("Path must not be null");
        }
        this.path = path;
    }

    @SuppressWarnings("unused")
    private SvgTextureAsset() {
        super(null);
        path = null;
    }

    public String getKey() {
        // Each list appears as its toString, and a null list as null. For example, path a.svg with
        // no lists gives a.svg#null#null.
        return path + "#" + textureNames + "#" + animationNames;
    }

    public SvgLoader.Parameters createParameters() {
        SvgLoader.Parameters parameter = new SvgLoader.Parameters(1.0f);
        parameter.textureNames = textureNames != null ? textureNames.toArray(String.class) : null;
        parameter.animationNames = animationNames != null ? animationNames.toArray(String.class) : null;
        // The filter is always Linear, whatever the name lists hold.
        parameter.filter = Texture.TextureFilter.Linear;
        return parameter;
    }

    public SvgTextureAsset asTextureAsset() {
        return this;
    }
}
