/*
 * A collection row of up to three monster cards. Each card is stacked with a salvage countdown
 * while that countdown is running. Cards are taken from, or added to, a map keyed by monster that
 * the adapter shares, and clicking a card passes its monster to onSelect. When a countdown
 * finishes, the monster's card is evicted and the row is rebuilt, so a new card is made for it.
 * Monsters are added through addMonster before createContent builds the table.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.widgets.CollectionView;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

import java.util.Map;

class MonsterRow extends CollectionView.ItemView {
    private final Array<PlayerMonster> monsters = new Array<>();
    private final Map<PlayerMonster, MonsterRewardCard> widgetCache;
    private final SingleValueCallback<PlayerMonster> onSelect;
    private LayoutTable rowContent;

    MonsterRow(Map<PlayerMonster, MonsterRewardCard> widgetCache, SingleValueCallback<PlayerMonster> onSelect) {
        this.widgetCache = widgetCache;
        this.onSelect = onSelect;
    }

    @Override
    public Widget createContent() {
        return new LayoutTable() {
            {
                // The row keeps its table so the countdown listener can rebuild it later. The
                // reference is set before the first build runs.
                MonsterRow.this.rowContent = this;
                aI();
            }

            // Rebuilds the row: one stacked card per monster, then one ae() call for each empty
            // slot up to three.
            @Override
            public void aI() {
                a();
                final int MAX_COLUM = 3;
                am().c().x().w().g();

                for (int i = 0, len = monsters.size; i < len; i++) {
                    final PlayerMonster monster = monsters.b(i);
                    // A countdown is shown only when the monster's salvage exists and is counting
                    // down.
                    final boolean hasCount = monster.getSalvage() != null && monster.getSalvage().isCountingDown();
                    MonsterRewardCard monsterCard = widgetCache.get(monster);
                    if (monsterCard == null) {
                        final MonsterRewardCard.CardConfig config = MonsterRewardCard.CardConfig.fromMonster(monster);
                        // The portrait is scaled only when a countdown is shown. Because the card
                        // is cached, this choice holds until its cache entry is removed.
                        config.scaledPortrait = hasCount;
                        monsterCard = new MonsterRewardCard(config);
                        monsterCard.setLoading(false);
                        // The click listener captures this loop's monster; onSelect may be null.
                        monsterCard.b(new ClickListener() {
                            @Override
                            public void a() {
                                if (onSelect != null) {
                                    onSelect.a(monster);
                                }
                            }
                        });
                        widgetCache.put(monster, monsterCard);
                    }
                    final Stack stack = new Stack();
                    stack.e(monsterCard);
                    if (hasCount) {
                        final Widget widget = getCountDown(monster);
                        stack.e(widget);
                    }
                    e(stack);
                }
                // Example: with 1 monster, count is 2, and the loop runs for i = 1 and 2, giving
                // two filler calls. With 3 or more monsters the loop does not run.
                final int count = MAX_COLUM - monsters.size;
                for (int i = monsters.size; i < count + monsters.size; i++) {
                    ae();
                }
            }
        };
    }

    private Widget getCountDown(final PlayerMonster monster) {
        return new LayoutTable() {
            {
                final CountdownLabel countdownLabel = new CountdownLabel(monster.getSalvage().getExpiry(),
                        SkinAssets.LabelStyles.smallBoldGrayLabel, new CountdownLabel.FinishListener() {
                    @Override
                    public void onFinish(final CountdownLabel label, final TimeUtils.Timestamp time) {
                        // Removing the entry forces the next build to create a new card, whose
                        // hasCount is read again from the salvage state.
                        widgetCache.remove(monster);
                        if (rowContent != null) {
                            rowContent.aI();
                        }
                    }
                });
                e(countdownLabel).m(50);
            }
        };
    }

    /**
     * While this is false, the size check in addMonster is skipped. Rows stay at three only
     * because MonsterCollectionAdapter groups the monsters that way.
     */
    private static final boolean ASSERTIONS_ON = false;
    void addMonster(PlayerMonster monster) {
        if (ASSERTIONS_ON && monsters.size >= 3) {
            throw new AssertionError();
        }
        monsters.a(monster);
    }
}
