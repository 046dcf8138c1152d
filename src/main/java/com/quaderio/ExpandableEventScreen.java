/*
 * Keeps a list of expandable event entries and a shared expand/collapse toggle whose listener sets
 * every entry in the list to one state at once. Subclasses fill expandableEventEntries as they
 * build their entries, and then call refreshExpandState to bring the toggle back in line with
 * those entries.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

public abstract class ExpandableEventScreen extends BaseDetailScreen {
    protected final Array<ExpandableWidget> expandableEventEntries = new Array<>();
    protected final ExpandCollapseButton.Toggle expColSet = new ExpandCollapseButton.Toggle(new ExpandCollapseButton.ToggleListener() {
        @Override
        public void onExpand() {
            collapseEntries();
        }

        @Override
        public void onCollapse() {
            expandEntries();
        }
    });

    protected void collapseEntries() {
        for (ExpandableWidget widget : expandableEventEntries) {
            widget.setExpanded(false);
        }
    }

    protected void expandEntries() {
        for (ExpandableWidget widget : expandableEventEntries) {
            widget.setExpanded(true);
        }
    }

    /**
     * The toggle ends up collapsed as soon as one entry is collapsed, and expanded when the last
     * entry checked is expanded. With an empty list, no setExpanded call is made and the toggle
     * keeps its previous state.
     */
    protected void refreshExpandState() {
        for (ExpandableWidget widget : expandableEventEntries) {
            if (!widget.isExpanded()) {
                expColSet.setExpanded(false);
                return;
            }
            expColSet.setExpanded(true);
        }
    }
}
