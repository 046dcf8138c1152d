/*
 * Full-screen list that lets the user pick one option for a PersonalEntry. The options come from
 * entry.buildEntries(), each row is drawn by its Option renderer, and a click reports the chosen
 * Option to the listener and closes the screen. The current choice is read from the selected map
 * under the entry's key, so highlighting works by string comparison. A CollectionView builds the
 * rows lazily at a fixed height, and every built row is recorded so that a click can deselect the
 * others.
 */
package com.quaderio.listeningparty.social.list;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.SocialListItem;
import com.quaderio.SkinAssets;
import com.quaderio.SocialWidgets;
import com.quaderio.Task;
import com.quaderio.Widget;
import com.quaderio.app.ui.Style;
import com.quaderio.debug.Log;
import com.quaderio.listeningparty.social.edit.PersonalEntry;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.widgets.CollectionView;

import java.util.Map;

/**
 * A simple screen for showing a clickable list of options
 */
@ScreenAnnotations.Reusable
@ScreenAnnotations.LayerBounds
public class SocialListScreen extends StageScreen {
    /**
     * Every row the collection view has created, in creation order; used only to deselect siblings
     * on a click.
     */
    private Array<SocialListItem> rows = new Array<>();
    private final PersonalEntry entry;
    private final Array<Option<?>> options;
    /**
     * May be null, which leaves every row unselected; this screen only reads it.
     */
    private final Map<String, String> selected;
    private final Task.Consumer1<Option<?>> listener;

    public SocialListScreen(PersonalEntry entry, Map<String, String> selected, Task.Consumer1<Option<?>> listener) {
        this.entry=Preconditions.checkNotNull(entry);
        // Options are built once per screen, so the list stays the same while it is shown.
        this.options = Preconditions.checkNotNull(entry.buildEntries());
        this.selected = selected;
        this.listener = Preconditions.checkNotNull(listener);
    }

    @Override
    public void initContent() {
        // clearChildren comes first, so rebuilding the content does not stack a second header and
        // list.
        contentTable.clearChildren();
        contentTable.top().left();
        contentTable.background(SkinAssets.tint(SkinAssets.white, Style.BLACK));
        // The header's close callback closes this screen without notifying the listener.
        contentTable.add(SocialWidgets.createHeader(null, false, null, this::close)).padTop(0f).row();
        contentTable.add(new CollectionView(new CollectionView.DataSource() {
            @Override
            public CollectionView.ItemView createItem(int index) {
                return new CollectionView.ItemView(App.getLayoutWidth(ScreenType.FULL_SCREEN)) {
                    @Override
                    public Widget createContent() {
                        final Option item = options.get(index);
                        // A row counts as selected when the value stored under the entry's key reads
                        // as the item's value (stored lower-cased); the remove row's null never matches.
                        final String stored = selected != null && entry.getKey() != null ? selected.get(entry.getKey()) : null;
                        boolean isSelected = stored != null && item.getValue() != null && stored.equalsIgnoreCase(String.valueOf(item.getValue()));

                        // The row content is the renderer's actor for the computed selection
                        // state; a click passes this row and its Option on.
                        final SocialListItem listItem = new SocialListItem(item.render(isSelected), null);
                        listItem.setOnClick(() -> onItemSelected(listItem, item));
                        rows.add(listItem);
                        return listItem;
                    }
                };
            }

            @Override
            public void onDataChanged() {
            }

            @Override
            public int getCount() {
                return options.size;
            }

            @Override
            public float getItemHeight(int index) {
                // Every row has the same fixed height of 87.
                return 87;
            }

        }).getView()).center().expand().row();
    }

    private void onItemSelected(SocialListItem item, Option selectedItem) {
        Log.logI("Selecting item %s", selectedItem);
        // Every other recorded row is deselected, compared by equals, before the listener is told.
        for (SocialListItem other : rows) {
            if (!other.equals(item)) {
                other.deselect();
            }
        }
        // The listener gets the whole Option, whose value is null when the remove row was clicked;
        // the screen then closes.
        Task.Functions.accept(listener, selectedItem);
        close();
    }


    /**
     * Pairs a possibly null value with a renderer that builds its row actor from whether it is
     * selected.
     */
    public static class Option<T> {
        private final T value;
        private final Task.Function1<Actor, Boolean> renderer;

        public Option(T value, Task.Function1<Actor, Boolean> renderer) {
            this.value = value;
            this.renderer = renderer;
        }

        public T getValue() {
            return value;
        }
        public Actor render(boolean selected) {
            return renderer.apply(selected);
        }
    }
}
