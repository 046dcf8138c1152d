/*
 * Shows the messaging service's threads as a scrolling list whose data source reads ThreadItemView
 * objects from items by position. Each show clears and refills items, builds the layout once or
 * rebuilds it later, subscribes to insert, remove and selection events, and asks the service to
 * load; hiding unsubscribes. The shared selected flag is handed to each new item.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.CollectionView;

import java.util.ArrayList;

/** Scrollable list of thread items with a label shown while it is empty. */
public class MonsterListView extends Table {
    /**
     * Latest state from FlagEvent; new items take it so they match the ones already shown.
     */
    private boolean selected;

    private final App services;

    private CollectionView collectionView;
    private ArrayList<ThreadItemView> items;
    private Label emptyLabel;

    public MonsterListView(final App c) {
        services = Preconditions.check(c);

        items = new ArrayList<>();
        emptyLabel = new Label(Strings.EMPTY_MESSAGE, Style.createBoldLabelStyle(34, Style.SILVER), TextAlign.CENTER);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Clearing first stops items doubling on a second show; populateItems hides the label only
        // if a thread exists.
        items.clear();
        emptyLabel.setVisible(true);
        populateItems();

        // The layout is added once; later shows just rebuild the existing collection from the
        // refilled list.
        if (collectionView != null) {
            collectionView.rebuild();
        } else add(new StackTable() {
            {
                add(new Table() {
                    {
                        add(emptyLabel).padX(Style.gridUnits(20));
                    }
                });

                add(createCollection().getView());
            }
        }).fill().center();

        services.getEvents().register(this, ThreadIndexEvent.class, this::onItemAdded);
        services.getEvents().register(this, CountEvent.class, this::onItemRemoved);
        services.getEvents().register(this, FlagEvent.class, this::onSelectionChanged);

        services.findManager(MessagingService.class).load(false, null);
    }

    @Override
    protected void onHide() {
        super.onHide();
        services.getEvents().unregister(this);
    }

    private void populateItems() {
        final MessagingService service = services.findManager(MessagingService.class);
        for (final ConversationThread t : service.getThreads()) {
            emptyLabel.setVisible(false);
            items.add(new ThreadItemView(services, t.getId(), selected));
        }
    }

    private CollectionView createCollection() {
        collectionView = new CollectionView(new CollectionView.DataSource() {

            @Override
            public float getItemHeight(final int item) {
                return items.get(item).getCellHeight();
            }

            @Override
            public void onDataChanged() {}

            @Override
            public CollectionView.ItemView createItem(final int item) {
                return (CollectionView.ItemView) items.get(item);
            }

            @Override
            public int getCount() {
                return items.size();
            }
        });

        // The second edge listener asks the service for another page of threads; the first is left
        // unset.
        collectionView.setEdgeListeners(null, () -> services.findManager(MessagingService.class).getThreadsPage());
        return collectionView;
    }

    private void onSelectionChanged(final FlagEvent e) {
        selected = e.enabled;
        for (final ThreadItemView i : items) {
            i.setSelected(selected);
        }
    }

    private void onItemRemoved(final CountEvent e) {
        // The entry chosen by e.count is dropped, and the empty label returns once none are left.
        items.remove(e.count);
        if (items.size() == 0) {
            emptyLabel.setVisible(true);
        }
        collectionView.rebuild();
    }

    private void onItemAdded(final ThreadIndexEvent e) {
        emptyLabel.setVisible(false);
        // Inserting at e.index keeps the list in the position the event reports, with the current
        // selection applied.
        items.add(e.index, new ThreadItemView(services, e.thread, selected));
        collectionView.rebuild();
    }
}
