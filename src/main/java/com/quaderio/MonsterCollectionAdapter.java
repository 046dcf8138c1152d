/*
 * Feeds a CollectionView by grouping the source's monsters into MonsterRow items of up to three,
 * each 240 tall. The rows and the widget cache shared with every row are rebuilt at construction
 * and on each onDataChanged. Rows fill the cache only when they build their content, so getWidget
 * returns null for a monster whose row has not been built yet.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.widgets.CollectionView;

import java.util.HashMap;
import java.util.Map;

public class MonsterCollectionAdapter implements CollectionView.DataSource {
    public interface MonsterSource {
        Array<PlayerMonster> getMonsters();

        Array<CraftJob> getRows();
    }

    private final SingleValueCallback<PlayerMonster> onSelect;
    private final MonsterSource source;
    private final Map<PlayerMonster, MonsterRewardCard> widgetCache = new HashMap<>();
    private final Array<CollectionView.ItemView> rows = new Array<>();

    public MonsterCollectionAdapter(MonsterSource source, SingleValueCallback<PlayerMonster> onSelect) {
        this.source = source;
        this.onSelect = onSelect;
        rebuildRows();
    }

    public MonsterRewardCard getWidget(PlayerMonster monster) {
        return widgetCache.get(monster);
    }

    @Override
    public CollectionView.ItemView createItem(int index) {
        return rows.b(index);
    }

    @Override
    public int getCount() {
        return rows.size;
    }

    @Override
    public void onDataChanged() {
        rebuildRows();
    }

    private void rebuildRows() {
        // Clearing the shared cache means every card is created anew when the rows build again.
        widgetCache.clear();
        rows.a();
        final int MAX_COLUM = 3;
        final Array<PlayerMonster> monsters = source.getMonsters();
        int len = monsters.size;
        // Example: 7 monsters give rows of 3, 3 and 1. The outer loop has no increment because the
        // inner loop advances i.
        for (int i = 0; i < len; ) {
            final MonsterRow monsterRow = new MonsterRow(widgetCache, onSelect);
            for (int max = i + MAX_COLUM; i < max && i < len; i++) {
                final PlayerMonster monster = monsters.b(i);
                monsterRow.addMonster(monster);
            }
            rows.a(monsterRow);
        }
    }

    @Override
    public float getItemHeight(int index) {
        return 240;
    }
}
