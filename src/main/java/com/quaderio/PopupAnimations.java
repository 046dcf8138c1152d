/*
 * Pops a layout table into view: it clears its actions and shrinks it to scale 0, then after a 0.1
 * s delay scales it to 1 over 0.2 s.
 */
package com.quaderio;

public class PopupAnimations {

    public static void animateIn(LayoutTable content) {
        animateIn(content, 1, 1);
    }

    public static void animateIn(LayoutTable content, float xOffset, float yOffset) {
        content.clearActions();
        // Offsets scale the center: width 400 with xOffset 1 puts origin x at 200.
        content.setOrigin(content.getWidth() / 2 * xOffset, content.getHeight() / 2 * yOffset);
        content.setScale(0);
        content.setTransform(true);
        content.addAction(Actions.sequence(Actions.delay(0.1f),
                new Actions.Base() {
                    @Override
                    public boolean a(float delta) {
                        return true;
                    }
                },
                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow2Out)));
    }
}
