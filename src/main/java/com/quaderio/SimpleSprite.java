/*
 * Sprite script with no fields beyond those of SpriteScript, identified by its name.
 */
package com.quaderio;

public class SimpleSprite extends SpriteScript<SimpleSprite> {
    public SimpleSprite(String name) {
        super(SimpleSprite.class, name);
    }
}
