/*
 * Badge made of a notification dot with a label stacked over it; it is built lazily and recolored
 * through tint.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.A;

public class NotificationBadge {
    public static final Color defaultColor = Style.MAGENTA_ALT;
    private ImageWidget dot;
    private Label label;
    private Stack container;

    public Stack tint(Color color) {
        // The first call builds the stack; later calls reuse the same container and only pass the
        // new color to the dot's a.
        if(container == null){
            build();
        }
        dot.a(color);

        return container;
    }

    private void build() {
        container = new Stack();
        container.e(new LayoutTable(){{
            // dot and label are assigned inside the initializers, so build leaves both fields set
            // before tint uses dot.
            e(dot = A.ui.NOTIFICATION_DOT.createImage()).d().f();
        }});
        container.e(new LayoutTable(){{
            e(label = new Label("", Style.LABEL_25)).a(3f, 7f, 1f, 7f);
        }});
    }
}
