/*
 * Sprite script component type that SvgAtlasRenderSystem draws; it passes its class and slot to
 * the superclass.
 */
package com.quaderio;

public class SvgAtlasComponent extends SpriteScript<SvgAtlasComponent> {
    public SvgAtlasComponent(String slot) {
        super(SvgAtlasComponent.class, slot);
    }

    @SuppressWarnings("unused")
    private SvgAtlasComponent() {
        super(SvgAtlasComponent.class, null);
    }
}
