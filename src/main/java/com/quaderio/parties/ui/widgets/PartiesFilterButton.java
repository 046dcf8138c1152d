/*
 * Circular toggle button for one party list filter, plus the filter enum that maps each choice to
 * a label key and a query string. The label text comes from getSortKey. setSelected restyles only
 * on a real change, switching between the filled and outlined circle and between highlight and
 * accent label colors, and it disables touch while the button is selected.
 */
package com.quaderio.parties.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.ButtonWidget;
import com.quaderio.Styles;
import com.quaderio.SortKeys;
import com.quaderio.Preconditions;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;

public class PartiesFilterButton extends ButtonWidget {
    private final PartiesFilter filter;
    private boolean selected;
    private Label label;

    public PartiesFilterButton(PartiesFilter filter) {
        super(A.ui.CIRCLE_BUTTON_OUTLINE.drawable());
        this.filter = Preconditions.requireNonNull(filter);
        label = new Label(PartiesFilter.getSortKey(filter), Styles.font(34, Styles.TEXT), NewFontRenderer.Fitting.FIT);
        button.add(label);
        updateStyle();
    }

    public PartiesFilter getFilter() {
        return filter;
    }

    public void setSelected(boolean selected) {
        // Skipping equal values avoids rebuilding the style on repeated calls.
        if (this.selected != selected) {
            this.selected = selected;
            updateStyle();
        }
    }

    @Override
    public void updateStyle() {
        // A new ButtonStyle is built on each call; only its up drawable is set, and the down and
        // checked drawables are null.
        button.setStyle(new Button.ButtonStyle((selected ? A.ui.CIRCLE_BUTTON_FILLED : A.ui.CIRCLE_BUTTON_OUTLINE).drawable(), null, null));
        button.setColor(Styles.ACCENT);
        label.setStyle(Styles.font(34, selected ? Styles.HIGHLIGHT : Styles.ACCENT));
        // The selected filter cannot be pressed again
        setTouchable(selected ? Touchable.disabled : Touchable.enabled);
    }

    @Override
    protected void layoutContent() {
        add(button).d().g();
    }

    @Override
    public void initListeners() {
    }

    /**
     * VIEWS, NEWEST and OFFICIAL pass a sort value; OFFICIAL sorts by views like VIEWS but also
     * carries the tag "official"; FOLLOWER has no sort and is the only followed-only filter.
     */
    public static enum PartiesFilter {
        VIEWS("views", null, false),
        NEWEST("newest", null, false),
        OFFICIAL("views", "official", false),
        FOLLOWER(null, null, true);

        /**
         * OFFICIAL is left out of the default set, which holds VIEWS, NEWEST and FOLLOWER in that
         * order.
         */
        public static Array<PartiesFilter> defaultFilters() {
            return Array.a(new PartiesFilter[]{VIEWS, NEWEST, FOLLOWER});
        }

        public static String getSortKey(PartiesFilter partiesFilter) {
            // Every constant has its own case, so no declared value reaches default; a null
            // argument fails in the switch itself with a NullPointerException.
            switch (partiesFilter) {
                case VIEWS:
                    return SortKeys.views;
                case NEWEST:
                    return SortKeys.newest;
                case OFFICIAL:
                    return SortKeys.official;
                case FOLLOWER:
                    return SortKeys.following;
                default:
                    throw new IllegalArgumentException(String.format("Invalid PartiesFilter value=%s", partiesFilter));
            }
        }

        private final String sort;
        private final String tag;
        private final boolean followedOnly;

        PartiesFilter(String key, String tag, boolean followedOnly) {
            this.sort = key;
            this.tag = tag;
            this.followedOnly = followedOnly;
        }

        /**
         * Builds the query string for this filter; the follower is only added for followed-only filters.
         */
        public String buildQuery(String followerId) {
            // Trace: VIEWS gives ?expand=activity,user&sort=views; FOLLOWER with id 42 gives
            // ?expand=activity,user&follower=42, and with a null id just ?expand=activity,user.
            // The tag never enters the query.
            StringBuilder stringBuilder = new StringBuilder("?expand=activity,user");
            if (sort != null) {
                stringBuilder.append(String.format("&sort=%s", sort));
            }
            if (followedOnly && followerId != null) {
                stringBuilder.append(String.format("&follower=%s", followerId));
            }
            return stringBuilder.toString();
        }

        public String getTag() {
            return tag;
        }
    }
}
