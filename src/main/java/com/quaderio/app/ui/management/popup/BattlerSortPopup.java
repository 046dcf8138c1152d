/*
 * Sort-order popup for a monster list: a preview with the sort title, a close button on the left,
 * and a column with one button per offered sort order. A button press passes the monster array
 * handed to the constructor to MonsterSortOrder.sort, then reports the chosen order to the
 * listener. Each sort order wraps a comparator over PlayerMonster. ELEMENT ranks elements through
 * ElementSortValue, and RARE_TUTORIAL checks team membership through the collection manager.
 */
package com.quaderio.app.ui.management.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.BlankTooltipContent;
import com.quaderio.ClickListener;
import com.quaderio.Element;
import com.quaderio.LayoutTable;
import com.quaderio.MonsterCollectionManager;
import com.quaderio.RankInfo;
import com.quaderio.MonsterSelection;
import com.quaderio.UiStyles;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;

import java.util.Comparator;

public class BattlerSortPopup extends BlankTooltipContent {

    /**
     * Rank used by the ELEMENT order, where higher values sort first, so WIND (5) leads and FIRE
     * (1) trails.
     */
    enum ElementSortValue {
        EARTH(2), FIRE(1), GRASS(4), WATER(3), WIND(5);

        private int value;

        /**
         * Enum.valueOf needs the texture path to equal one of the five constant names exactly, and
         * throws IllegalArgumentException otherwise.
         */
        public static ElementSortValue fromElement(Element element) {
            return ElementSortValue.valueOf(element.getTexturePath());
        }

        ElementSortValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static enum MonsterSortOrder {
        /**
         * Each comparator compares second against first, which gives descending order. AFFINITY
         * reverses the natural order of the element symbols.
         */
        AFFINITY(Strings.sortAffinity, (PlayerMonster first, PlayerMonster second) -> second.getElement().getSymbol().compareTo(first.getElement().getSymbol())),
        ATTACK(Strings.sortAttack, (PlayerMonster first, PlayerMonster second) -> second.getStats().getAttack() - first.getStats().getAttack()),
        /**
         * Monsters of the same element are ordered by level, highest first. Across elements the
         * result is second's rank minus first's rank: FIRE (1) against GRASS (4) gives 3, so GRASS
         * goes first.
         */
        ELEMENT(Strings.sortElement, (PlayerMonster first, PlayerMonster second) -> {
            if (first.getElement().equals(second.getElement())) {
                return second.getLevel() - first.getLevel();
            } else {
                ElementSortValue firstSortValue = ElementSortValue.fromElement(second.getElement());
                ElementSortValue secondSortValue = ElementSortValue.fromElement(first.getElement());
                return firstSortValue.getValue() - secondSortValue.getValue();
            }
        }),
        LEVEL(Strings.sortLevel, (PlayerMonster first, PlayerMonster second) -> second.getLevel() - first.getLevel()),
        /**
         * This order is not offered by buildMain; its comparator comes from
         * favoriteFirstComparator.
         */
        RARE_TUTORIAL("", favoriteFirstComparator()),
        RARITY(Strings.sortRarity, (o1, o2) -> {
            RankInfo monsterImages1 = MonsterSelection.getRankInfo(o1);
            return MonsterSelection.getRankInfo(o2).getRarity() - monsterImages1.getRarity();
        });

        private String name;
        private Comparator<PlayerMonster> comparator;

        private MonsterSortOrder(String name, Comparator<PlayerMonster> comparator) {
            this.name = name;
            this.comparator = comparator;
        }

        /**
         * Adapts the PlayerMonster comparator to Monster elements through getPlayerMonster, then
         * applies it to the given array through its a method.
         */
        public void sort(Array<Monster> monsters) {
            monsters.a((m1, m2) -> comparator.compare(m1.getPlayerMonster(), m2.getPlayerMonster()));
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Returns 1 when only monster1 is on a team and -1 when only monster2 is, so in an ascending
     * sort monsters on any team come after those on none. When both or neither are on a team, it
     * falls back to ATTACK. The manager is looked up on every comparison, and ATTACK is read at
     * compare time, after the enum exists.
     */
    private static Comparator<PlayerMonster> favoriteFirstComparator() {
        return (PlayerMonster monster1, PlayerMonster monster2) -> {
            final MonsterCollectionManager collectionManager = App.getManager(MonsterCollectionManager.class);
            if (MonsterCollectionUtils.isOnAnyTeam(collectionManager.getMonster(monster1.uuid)) && !MonsterCollectionUtils.isOnAnyTeam(collectionManager.getMonster(monster2.uuid))) {
                return 1;
            } else if (!MonsterCollectionUtils.isOnAnyTeam(collectionManager.getMonster(monster1.uuid)) && MonsterCollectionUtils.isOnAnyTeam(collectionManager.getMonster(monster2.uuid))) {
                return -1;
            } else {
                return MonsterSortOrder.ATTACK.comparator.compare(monster1, monster2);
            }
        };
    }

    public interface SortOrderListener {
        void onSortOrderSelected(BattlerSortPopup.MonsterSortOrder sortOrder);
    }

    private final BattlerSortPopup.SortOrderListener listener;
    private final Array<Monster> monsters;
    private final BattlerSortPopup.MonsterSortOrder sortOrder;

    public BattlerSortPopup(final Array<Monster> monsters, final BattlerSortPopup.MonsterSortOrder currentSelection, BattlerSortPopup.SortOrderListener listener) {
        this.monsters = monsters;
        this.listener = listener;
        this.sortOrder = currentSelection;
    }

    /**
     * Adds one row holding a button labelled with the order's toString. On click the order sorts
     * the array first and only then notifies the listener, so the listener sees the sorted array.
     * Returns the same table.
     */
    private LayoutTable addSortOption(LayoutTable table, final BattlerSortPopup.MonsterSortOrder order) {
        table.e(new LayoutTable() {
            {
                TextButton.TextButtonStyle buttonListStyle = UiStyles.ButtonStyles.hardGrayButton(UiStyles.ButtonStyles.fontBySize(36), false);
                buttonListStyle.downFontColor = UiStyles.textColor;

                final TextButton removeFilter = new TextButton(order.toString(), buttonListStyle);
                e(removeFilter).c().f();
                b(new ClickListener() {
                    @Override
                    public void b(InputEvent event, float x, float y) {
                        order.sort(monsters);
                        listener.onSortOrderSelected(order);
                    }
                });
            }
        }).c().f().e(77);
        table.aG();
        return table;
    }

    @Override
    protected boolean showsIcon() {
        return true;
    }

    @Override
    public Actor buildMain(Skin skin) {
        // Only AFFINITY, RARITY and LEVEL get buttons; ATTACK, ELEMENT and RARE_TUTORIAL cannot be
        // picked here.
        return new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        addSortOption(this, MonsterSortOrder.AFFINITY);
                        addSortOption(this, MonsterSortOrder.RARITY);
                        addSortOption(this, MonsterSortOrder.LEVEL);
                    }
                }).k(420);
            }
        };
    }

    @Override
    public Actor buildLeftPanel(Skin skin) {
        return createCloseButton();
    }

    @Override
    public Actor buildRightPanel(Skin skin) {
        return null;
    }

    @Override
    public Actor buildPreview(Skin skin) {
        return new LayoutTable() {
            {
                UiStyles.setBackground(this, UiStyles.darkPlum);

                Label title = new Label(Strings.sortTitle, UiStyles.labelStyle(48, UiStyles.textColor));
                title.setFitting(NewFontRenderer.Fitting.FIT);
                e(title).h(350);
            }
        };
    }
}
