package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.tablelayout.Cell;

/**
 * A header row with a content row under it that a tap on the header shows and hides. The content
 * is built when it is first shown. An optional indicator beside the header shows the state.
 */
public class ExpandableWidget extends ToggleWidget {
    /** The gap between rows of expandable entries. */
    public static final float DEFAULT_GAP = 10f;
    /** The time that the indicators take to turn. */
    public static final float animationDuration = 0.2f;

    /** Builds the content when it is first shown. */
    public interface DescriptionWidgetProvider {
        LayoutTable get();
    }

    /** Shows whether the widget it belongs to is expanded. */
    public abstract static class Indicator extends Table {
        private boolean expanded;

        /** Shows the state, turning to it over {@link #animationDuration} when animate is set. */
        public void showState(boolean expanded, boolean animate) {
            this.expanded = expanded;
            onStateChanged(expanded, animate);
        }

        public boolean isExpanded() {
            return expanded;
        }

        protected abstract void onStateChanged(boolean expanded, boolean animate);
    }

    /** An image that points down when collapsed and up when expanded. */
    public static class Arrow extends Indicator {
        private final Actor image;
        private final boolean animate;
        private final float duration;

        public Arrow(Actor image) {
            this(image, true, animationDuration);
        }

        /** With animate false the arrow turns at once, whatever each change asks. */
        public Arrow(Actor image, boolean animate, float duration) {
            this.image = image;
            this.animate = animate;
            this.duration = duration;
            image.setOrigin(image.getWidth() / 2f, image.getHeight() / 2f);
            add(image);
        }

        /** Shows the state at once. */
        public void showState(boolean expanded) {
            showState(expanded, false);
        }

        @Override
        protected void onStateChanged(boolean expanded, boolean animate) {
            float target = expanded ? 180f : 0f;
            image.clearActions();
            if (animate && this.animate && duration > 0) {
                image.addAction(Actions.rotateBy(target - image.getRotation(), duration, null));
            } else {
                image.setRotation(target);
            }
        }
    }

    /** An {@link Arrow} for list cells. */
    public static class ExpandArrow extends Arrow {
        public ExpandArrow(Actor image, boolean animate, float duration) {
            super(image, animate, duration);
        }
    }

    /** An indicator that is shown while collapsed, as a hint that there is more. */
    public static class Toggle extends Indicator {
        @Override
        protected void onStateChanged(boolean expanded, boolean animate) {
            clearActions();
            if (animate) {
                addAction(Actions.alpha(expanded ? 0f : 1f, animationDuration));
            } else {
                getColor().a = expanded ? 0f : 1f;
            }
        }
    }

    /** A {@link Toggle} under its short name. */
    public static class b extends Toggle {
    }

    /** An indicator that a header places itself, and that hides while expanded. */
    public static class Builder extends Toggle {
    }

    private final Actor header;
    private final DescriptionWidgetProvider contentProvider;
    private final Indicator indicator;
    private final boolean animate;
    private final Cell<Actor> contentCell;
    private LayoutTable content;

    public ExpandableWidget(LayoutTable header, DescriptionWidgetProvider contentProvider, Indicator indicator, boolean expanded) {
        this(header, contentProvider, indicator, expanded, true);
    }

    public ExpandableWidget(LayoutTable header, final LayoutTable content, boolean expanded, Indicator indicator, boolean animate) {
        this(header, () -> content, indicator, expanded, animate);
    }

    private ExpandableWidget(Actor header, DescriptionWidgetProvider contentProvider, Indicator indicator, boolean expanded, boolean animate) {
        super(expanded);
        this.header = header;
        this.contentProvider = contentProvider;
        this.indicator = indicator;
        this.animate = animate;
        add(header).fillX().expandX();
        row();
        contentCell = add().fillX().expandX();
        ClickCallback toggle = createToggleListener();
        if (toggle != null) {
            header.setTouchable(Touchable.enabled);
            header.a(toggle);
        }
        onCheckChanged(expanded, false);
    }

    /** The callback that a tap on the header runs; null for a header that does not toggle. */
    public ClickCallback createToggleListener() {
        return (ClickCallback) ClickCallback.wrap(() -> flip(animate));
    }

    /** A listener that toggles the widget, for headers built elsewhere. */
    public ClickListener getToggleListener() {
        return toggleListener();
    }

    public Actor getHeader() {
        return header;
    }

    public boolean isExpanded() {
        return isChecked();
    }

    public void setExpanded(boolean expanded) {
        applyCheck(expanded, animate);
    }

    /** Toggles between expanded and collapsed. */
    public void toggleAnimated() {
        flip(animate);
    }

    @Override
    protected void onCheckChanged(boolean checked, boolean isAnimated) {
        // Called by ToggleWidget's constructor before this class's fields are set.
        if (contentCell == null) {
            return;
        }
        if (checked) {
            if (content == null) {
                content = contentProvider.get();
            }
            contentCell.setActor(content);
        } else {
            contentCell.clearActor();
        }
        if (indicator != null) {
            indicator.showState(checked, isAnimated);
        }
        invalidateHierarchy();
    }
}
