package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

/**
 * Parameters for loading a Texture: the size to render at, the filters and wraps to set, and
 * the texture data to build it from when it is not read from a file.
 */
public class TextureLoader {
    /** The size the texture is rendered at, or null for the file's own size. */
    public Dimension c;
    /** The minification filter. */
    public Texture.TextureFilter e = Texture.TextureFilter.Linear;
    /** The magnification filter. */
    public Texture.TextureFilter f = Texture.TextureFilter.Linear;
    /** The name of the source the texture is rendered from. */
    public String g;
    /** The number of mipmap levels the texture is built with. */
    public int i;
    /** The wrap along u. */
    public Texture.TextureWrap j = Texture.TextureWrap.ClampToEdge;
    /** The wrap along v. */
    public Texture.TextureWrap k = Texture.TextureWrap.ClampToEdge;
    /** Texture data to build the texture from instead of a file. */
    public TextureData textureData;
}
