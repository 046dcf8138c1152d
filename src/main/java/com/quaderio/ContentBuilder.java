/*
 * Collects the optional parts of a featured card through chained setters, and build assembles them
 * into one column. The column holds the actor with a counter badge stacked over it, then a title
 * label, then a button.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

public class ContentBuilder {
    private Button button;
    private Actor actor;
    private String title;
    private int badgeCount;
    private float badgeOffsetX;
    private float badgeOffsetY;

    /**
     * Each call makes a new table from the current field values. Nothing is reset between calls,
     * so a value set once stays in later builds until it is replaced. A null actor also drops the
     * badge, because the badge lives inside the actor's stack.
     */
    public Actor build() {
        return new LayoutTable() {{
            am().d().f();
            if(actor != null) {
                e(new Stack() {{
                    e(actor);
                    // A zero or negative count adds no badge. A count of 3 stacks a CounterBadge
                    // of 3 over the actor, positioned using the two offsets.
                    if(badgeCount > 0) {
                        e(new LayoutTable() {{
                            e(new CounterBadge(badgeCount)).c().w().u().a(badgeOffsetX, 0, 0, badgeOffsetY);
                        }});
                    }
                }}).v();
            }
            if(title != null) {
                e(new Label(title, Style.createBoldLabelStyle(39, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).a(25, 0, 20, 0).v();
            }
            if(button != null) {
                e(button);
            }
        }};
    }

    public ContentBuilder setButton(Button button) {
        this.button = button;
        return this;
    }

    public ContentBuilder setActor(Actor actor) {
        this.actor = actor;
        return this;
    }

    public ContentBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ContentBuilder setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        return this;
    }

    public ContentBuilder setBadgeOffsetY(float offsetY) {
        this.badgeOffsetY = offsetY;
        return this;
    }

    public ContentBuilder setBadgeOffsetX(float offsetX) {
        this.badgeOffsetX = offsetX;
        return this;
    }
}
