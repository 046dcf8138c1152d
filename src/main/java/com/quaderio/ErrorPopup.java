/*
 * Shows a message label on a background in a body table, with the label style and the background
 * drawable fetched from the router by key. The body's s().a is set to 0 and the body is given
 * Touchable.disabled. animateIn queues a sequence with a step to 1 over 0.2, a 3 step, and a step
 * to 0 over 0.2.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;

public class ErrorPopup {
    private final Table root;
    private Table body;

    public ErrorPopup(String text) {
        root = new Table();

        root.e(new Table() {
            {
                e(body = new Table()).c().g().e(30f).a().m(-10f);

                final LabelStyle labelStyle = (LabelStyle) GameContext.getRouter().call("ui.error.stlye");
                body.e(new Label(text, labelStyle));

                body.a((Drawable) GameContext.getRouter().call("ui.error.widget.backgorund"));
                body.s().a = 0;
                body.a(Touchable.disabled);

            }
        }).d().g();
    }

    public Actor getRoot() {
        return root;
    }

    public void animateIn() {
        body.a(Actions.b(
                Actions.a(1f, 0.2f, Easing.v),
                Actions.b(3f),
                Actions.a(0f, 0.2f, Easing.u)));
    }
}
