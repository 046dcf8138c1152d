/*
 * Component pointing at a texture path for TextureSpriteRenderer, which multiplies draw size by
 * scale and draws disabled references with blending turned off.
 */
package com.quaderio;

public class TextureRef extends ComponentBase<TextureRef> {
    public final String path;
    private boolean enabled = true;
    private float scale = 1f;

    @Override
    public Object copyObject() {
        return self();
    }

    private TextureRef() {
        super(null);
        path = null;
    }

    public TextureRef(String name, String path) {
        super(name);
        // The path is required; only the no-argument constructor leaves it null.
        if (path == null) {
            throw new NullPointerException("Path must not be null");
        }
        this.path = path;
    }

    public float getScale() {
        return scale;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public TextureRef self() {
        return this;
    }
}
