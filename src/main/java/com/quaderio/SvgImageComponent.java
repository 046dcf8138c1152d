/*
 * Sprite script component type that SvgImageRenderSystem draws; it passes its class and slot to
 * the superclass.
 */
package com.quaderio;

public class SvgImageComponent extends SpriteScript<SvgImageComponent> {
    public SvgImageComponent(String slot) {
        super(SvgImageComponent.class, slot);
    }

    @SuppressWarnings("unused")
    private SvgImageComponent() {
        super(SvgImageComponent.class, null);
    }
}
