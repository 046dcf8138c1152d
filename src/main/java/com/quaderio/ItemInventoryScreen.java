/*
 * Drives the item inventory layout: it supplies the filters for each sort category, reacts to the
 * layout's selection callbacks and reapplies the filter when a sort position is chosen. show or
 * initLayout has to register this object as the layout's sort selection callback and item listener
 * before those events arrive. Each selection handler replaces the current screen with a detail or
 * equipment screen, then queues a refresh of the layout's buttons through the stage sequence.
 * registerWithManager and applyAnnotations add and remove this presenter's event registration, and
 * while it is registered an ItemCollectionScreen event calls onShow.
 */
package com.quaderio;

import com.quaderio.app.ui.management.backpack.ItemDetailScreen;
import com.quaderio.app.ui.management.backpack.ItemInventoryLayout;
import com.quaderio.app.ui.management.backpack.ItemInventoryLayout.SortCategory;
import com.quaderio.management.equipment.BattlerEquipmentScreen;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

/** Presenter for the item inventory, with filters per sort category */
public class ItemInventoryScreen extends ScreenPresenter<ItemInventoryLayout> implements ItemInventoryLayout.ItemListener, SingleValueCallback<Integer> {
    /**
     * Accepts every equipment item and nothing else.
     */
    public static final ItemInventoryLayout.ItemFilter EQUIPMENT_FILTER = new ItemInventoryLayout.ItemFilter() {
        @Override
        public boolean matches(MinigameBooster booster) {
            return false;
        }

        @Override
        public boolean matches(InventoryItem items) {
            return false;
        }

        @Override
        public boolean matches(EquipmentItem equipment) {
            return true;
        }

        @Override
        public SortCategory getSortCategory() {
            return SortCategory.EQUIPMENT;
        }
    };
    /**
     * Accepts inventory items whose id contains "essence" anywhere; boosters and equipment never
     * match.
     */
    public static final ItemInventoryLayout.ItemFilter ESSENCE_FILTER = new ItemInventoryLayout.ItemFilter() {

        @Override
        public boolean matches(EquipmentItem equipment) {
            return false;
        }

        @Override
        public boolean matches(MinigameBooster booster) {
            return false;
        }

        @Override
        public boolean matches(InventoryItem item) {
            return item.id.contains("essence");
        }

        @Override
        public SortCategory getSortCategory() {
            return SortCategory.ESSENCE_ITEMS;
        }
    };
    /**
     * Accepts boosters whose type is "minigame_booster" and inventory items whose type is
     * "booster"; equipment never matches.
     */
    public static final ItemInventoryLayout.ItemFilter BOOSTER_FILTER = new ItemInventoryLayout.ItemFilter() {

        @Override
        public boolean matches(MinigameBooster booster) {
            if (booster.type.equals("minigame_booster"))
                return true;
            return false;
        }

        @Override
        public boolean matches(InventoryItem item) {
            return item.getType().equals("booster");
        }

        @Override
        public SortCategory getSortCategory() {
            return SortCategory.BOOSTER_ITEMS;
        }

        @Override
        public boolean matches(EquipmentItem equipment) {
            return false;
        }
    };


    /**
     * Passes "quest" as the id to match, so only items of type "quest" whose subtype is also
     * "quest" pass.
     */
    public static final ItemInventoryLayout.ItemFilter QUEST_FILTER = new QuestItemFilter("quest", SortCategory.QUEST_ITEMS);

    private App session;

    public ItemInventoryScreen(App session, LayoutScreen<?> uiScreen) {
        super(new ItemInventoryLayout(PlayerUtils.getStorage(InventoryItem.class)), uiScreen);
        this.session = Preconditions.checkNotNull(session);
    }

    public void show(LayoutTable content) {
        view.buildContent(rootTable, content);
        view.setSortSelection(this);
        view.setListener(this);
    }

    @Override
    public void onItemSelected(InventoryItem item) {
        // The detail screen opens only when Events.showLockPopup("boosters") returns false;
        // otherwise nothing changes and no refresh is queued.
        if (!Events.showLockPopup("boosters")) {
            WidgetUtils.replaceScreen(screen, new ItemDetailScreen(item), Direction.LEFT);
            refreshLayout();
        }
    }

    @Override
    public void onEquipmentSelected(EquipmentItem item) {
        WidgetUtils.replaceScreen(screen, new BattlerEquipmentScreen(item), Direction.LEFT);
        refreshLayout();
    }


    @Override
    public void onItemAction(InventoryItem item) {
        // Unlike onItemSelected, this path opens the detail screen without the lock check.
        WidgetUtils.replaceScreen(screen, new ItemDetailScreen(item), Direction.LEFT);
        refreshLayout();
    }

    @Override
    public void initLayout() {
        view.setSortSelection(this);
        view.setListener(this);
    }

    @Override
    public void onEssenceSelected(MinigameBooster booster) {
        WidgetUtils.replaceScreen(screen, new ItemDetailScreen(booster), Direction.LEFT);
        refreshLayout();
    }


    @Override
    public void accept(Integer pos) {
        switch (SortCategory.fromIndex(pos)) {
            case ALL:
                view.setFilter(null);
                break;
            case EQUIPMENT:
                view.setFilter(EQUIPMENT_FILTER);
                break;
            case QUEST_ITEMS:
                view.setFilter(QUEST_FILTER);
                break;
            case BOOSTER_ITEMS:
                view.setFilter(BOOSTER_FILTER);
                break;
            case ESSENCE_ITEMS:
                view.setFilter((ESSENCE_FILTER));
                break;
            default:
                throw new IllegalStateException();
        }
        onShow();
    }

    public void registerWithManager() {
        session.getEvents().register(this, ItemCollectionScreen.class, event -> onShow());
    }

    public void applyAnnotations() {
        session.getEvents().unregister(this);
    }

    /**
     * The refresh is posted as a task to the stage sequence rather than run here, after the screen
     * replacement has been requested.
     */
    private void refreshLayout() {
        ScreenManager sequence = session.getStages().sequence();
        ItemInventoryLayout model = view;
        sequence.postRunnable(LayoutRefreshTask.create(model)).start();
    }

    /**
     * Matches only inventory items with type "quest" and a subtype equal to questId, compared with
     * ObjectUtils.equal; equipment and boosters never match.
     */
    static class QuestItemFilter implements ItemInventoryLayout.ItemFilter {
        private final String questId;
        private final ItemInventoryLayout.SortCategory category;

        public QuestItemFilter(String questId, SortCategory category) {
            this.questId = questId;
            this.category = category;
        }

        @Override
        public boolean matches(InventoryItem item) {
            return item.getType().equals("quest") && ObjectUtils.equal(item.getSubtype(), questId);
        }

        @Override
        public ItemInventoryLayout.SortCategory getSortCategory() {
            return category;
        }

        @Override
        public boolean matches(EquipmentItem equipment) {
            return false;
        }

        @Override
        public boolean matches(MinigameBooster booster) {
            return false;
        }

    }
}
