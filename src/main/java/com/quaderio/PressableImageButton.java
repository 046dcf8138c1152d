/*
 * Gives an image button a pressed look that is updated on every draw. While Z() is true, or
 * animateWhenInactive is set and b_() is true, the images in pressTarget take the press scale and
 * colour, and the target is shifted by moveDistance on both axes. The pressed flag makes the shift
 * apply once and undo once, so repeated frames do not add up. When disabled is set, the released
 * state is always applied.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

public class PressableImageButton extends ImageButton {
    /**
     * Default press: a shift of 1.5, a scale of 0.97, and the white colour.
     */
    protected PressStyle pressStyle = new PressStyle(1.5f, 0.97f, Fonts.colors.whiteColor);
    protected boolean pressed = false;
    protected StackTable pressTarget = new StackTable();
    protected boolean disabled = false;

    public static class PressStyle {
        public Color pressColor;
        public float moveDistance;
        public boolean animateWhenInactive;
        public float scale;

        public PressStyle(float moveDistance, float scale, Color pressColor) {
            this.moveDistance = moveDistance;
            this.scale = scale;
            this.pressColor = pressColor;
        }
    }

    public PressableImageButton() {
        super(null, null, null);
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        updatePress();
        super.a(batch, parentAlpha);
    }

    /**
     * Scale and colour are applied again on every frame while held; only the shift is guarded by
     * pressed.
     */
    private void pressIn() {
        if (pressTarget == null) {
            return;
        }

        for (Actor actor : pressTarget.b()) {
            if (actor instanceof Image) {
                Image image = (Image) actor;
                image.m(pressStyle.scale);
                image.a(pressStyle.pressColor);
            }
        }
        if (!pressed) {
            pressTarget.g(pressStyle.moveDistance, pressStyle.moveDistance);
            pressed = !pressed;
        }
    }

    private void pressOut() {
        if (pressTarget == null) {
            return;
        }

        for (Actor actor : pressTarget.b()) {
            if (actor instanceof Image) {
                Image image = (Image) actor;
                image.m(1f);
                image.a(Fonts.colors.whiteColor);
            }
        }
        // Shifts back by the same amount, so a press followed by a release returns the target to
        // its start, for example +1.5 then -1.5.
        if (pressed) {
            pressTarget.g(-pressStyle.moveDistance, -pressStyle.moveDistance);
            pressed = !pressed;
            pressTarget.a(pressStyle.pressColor);
        }
    }

    private void updatePress() {
        if (pressTarget == null) {
            return;
        }

        if (!disabled) {
            if (Z() || (pressStyle.animateWhenInactive && b_())) {
                pressIn();
            } else {
                pressOut();
            }
        } else {
            pressOut();
        }
    }
}
