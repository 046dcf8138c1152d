package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A table that can be opened and shut. Each rebuild replaces its content with what
 * {@link #buildContent(boolean)} returns; after the first build the content is built to animate.
 */
public abstract class CollapsiblePanel extends Table {
    /**
     * Options of a panel; M is the height of the separator above an animated header.
     */
    public static class Options {
        public float M = 1f;
    }

    /** The actor that stands for the whole panel, on which the toggle is bound. */
    protected final Actor o;

    private final Options panelOptions;
    private boolean built;
    private boolean expanded;

    protected CollapsiblePanel(Options options) {
        this.panelOptions = options != null ? options : new Options();
        this.o = this;
    }

    /**
     * Rebuilds the panel's content.
     */
    public void rebuild() {
        final boolean animate = built;
        built = true;
        clearChildren();
        add(buildContent(animate)).expand().fill();
    }

    protected abstract Table buildContent(boolean animate);

    /**
     * The separator placed above an animated header, as tall as the options say.
     */
    protected Actor aM() {
        final Actor separator = new Actor();
        separator.setSize(0, panelOptions.M);
        return separator;
    }

    /**
     * The title actor of the header row; empty unless a panel supplies one.
     */
    protected Actor aR() {
        return new Actor();
    }

    /**
     * Marks the panel open.
     */
    public void markExpanded() {
        expanded = true;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
