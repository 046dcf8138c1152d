/*
 * Base class for featured cards. Subclasses supply the widget, title, button and badge count, and
 * each T rebuilds the whole card through one shared ContentBuilder. The button and its click
 * handler exist only when a listener was given.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

public abstract class FeaturedItem extends LayoutTable {
    public static float DEFAULT_WIDTH = 230;

    protected float widgetWidth = DEFAULT_WIDTH;
    protected final App services;
    protected Task listener;

    private final ContentBuilder builder;
    private Button button;

    public FeaturedItem(App services, Task listener) {
        this.services = Preconditions.c(services);
        this.listener = listener;
        builder = new ContentBuilder();
    }

    protected float getOffsetX() {
        // The default offset is half the badge diameter, negated: -85 / 2 = -42.5.
        return -CounterBadge.DIAMETER / 2;
    }

    protected float getOffsetY() {
        return -CounterBadge.DIAMETER / 2;
    }

    public void setButtonEnabled(boolean enabled) {
        if(button != null) {
            button.f(enabled);
        }
    }

    @Override
    protected void T() {
        super.T();
        buildLayout();
    }

    private void buildLayout() {
        a();
        final Actor content = buildContent();
        e(content).c().f();
    }

    private Actor buildContent() {
        // getOffsetY supplies the builder's X offset and getOffsetX supplies its Y offset. An
        // override of getOffsetX therefore ends up as the Y offset.
        builder.setBadgeCount(getColumns()).setBadgeOffsetX(getOffsetY()).setBadgeOffsetY(getOffsetX()).setActor(createWidget()).setTitle(getTitle());
        if(listener != null) {
            // A new button is made on every build. setButtonEnabled only reaches the most recent
            // one.
            button = createButton();
            button.a((Actor.a) () -> listener.execute());
            builder.setButton(button);
        }
        return builder.build();
    }

    protected abstract Button createButton();

    protected abstract Actor createWidget();

    protected abstract String getTitle();

    protected int getColumns() {
        return 1;
    }
}
