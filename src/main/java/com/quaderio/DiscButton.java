/*
 * Button that keeps the actors DiscBuilder hands it and changes its content actor's s().a as the
 * press state changes.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class DiscButton extends Button {
    private int index;
    private Actor background;
    private Actor overlay;
    private Actor content;

    DiscButton(int index, Actor background, Actor overlay, Actor content) {
        this.index = index;
        this.background = background;
        this.overlay = overlay;
        this.content = content;
    }

    @Override
    protected void a(Button.ButtonState state) {
        // DOWN sets the value to 0.3, and every other state restores it to 1.0.
        switch (state) {
            case DOWN:
                content.s().a = 0.3f;
                break;
            default:
                content.s().a = 1.0f;
                break;
        }
    }
}
