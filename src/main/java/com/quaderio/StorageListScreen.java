/*
 * Shows storage units as a grid with four slots per row, with a buy button in the slot just after
 * the last unit. showStorageUnits wraps a data source in a CollectionView, and each row item
 * builds four cells through createCell. createCell maps the row and slot to a unit index and
 * returns a unit cell, the buy cell or null. Choosing a unit or the buy cell runs the callbacks
 * supplied by the presenter.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CollectionView;

import java.util.List;

public class StorageListScreen extends BaseLayout implements StorageListView {
    private Actor close;

    private LayoutTable storageTable;

    @Override
    public void load(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/team/buyUp.png", new TextureLoader());
        bundle.add(Texture.class, "ui/team/buyDown.png", new TextureLoader());
        bundle.add(Texture.class, "ui/team/storage.png", new TextureLoader());
    }

    @Override
    public void showStorageUnits(final List<MonsterStorage.StorageUnit> units, final Task onBuy, final Task.Consumer1<MonsterStorage.StorageUnit> onStorageSelected) {
        storageTable.a();
        storageTable.e(new CollectionView(new CollectionView.DataSource() {
            @Override
            public CollectionView.ItemView createItem(final int index) {
                return new CollectionView.ItemView() {
                    @Override
                    public Widget createContent() {
                        return new LayoutTable() {
                            {
                                am().d().g().y();
                                // Every row asks for all four slots, so slots past the buy cell
                                // are filled with the null that createCell returns.
                                for (int slot = 0; slot < 4; slot++) {
                                    e(createCell(units, onBuy, onStorageSelected, index, slot)).c().f();
                                }
                            }
                        };
                    }
                };
            }

            @Override
            public int getCount() {
                // Rows of four, with one extra slot for the buy button
                int count = units.size() + 1;
                // Rows are the ceiling of (units + 1) / 4: 7 units give a count of 8 and 2 rows,
                // and 8 units give 9 and 3 rows.
                return count / 4 + ((count % 4 == 0) ? 0 : 1);
            }

            @Override
            public void onDataChanged() {

            }

            @Override
            public float getItemHeight(int index) {
                // Every row has the same fixed height, whatever its index.
                return 239;
            }
        }).getView()).c().f();
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable content) {
        // Only a close button is passed, with no edit button.
        WidgetUtils.addTitleText(root, Strings.storageTitle, (close = createDefaultCloseButton()), null);
        WidgetUtils.addGradientDividerDefault(root);

        content.e(storageTable = new LayoutTable()).c().f();
    }

    final Actor createCell(final List<MonsterStorage.StorageUnit> units, Task onBuy, final Task.Consumer1<MonsterStorage.StorageUnit> onStorageSelected, int index, int slot) {
        final Actor cell;
        final LabelStyle labelStyle = Style.createBoldLabelStyle(28, Style.WHITE);

        // Row 1, slot 2 maps to index 6.
        int slotIndex = index * 4 + slot;
        // With 6 units, indexes 0 to 5 are unit cells, 6 is the buy cell and 7 gives null.
        if (slotIndex < units.size()) {

            final MonsterStorage.StorageUnit unit = units.get(slotIndex);

            Stack value = new Stack();
            value.e(new ImageWidget(SkinAssets.loadDrawable("ui/team/storage.png"), Scaling.none));
            value.e(new LayoutTable() {
                {
                    // The label shows current/max capacity, for example 3/10.
                    e(new Label(String.format("%d/%d", unit.currentCapacity, unit.maxCapacity), labelStyle)).c().a().m(40);
                }
            });
            cell = new SlotCell(value, new Label(unit.name, labelStyle, TextAlign.CENTER, NewFontRenderer.Fitting.FIT), () -> onStorageSelected.accept(unit));
        } else if (slotIndex == units.size()) {
            cell = new SlotCell(new ImageButton(SkinAssets.loadDrawable("ui/team/buyUp.png"), SkinAssets.loadDrawable("ui/team/buyDown.png")), new Label(Strings.buyStorage, labelStyle, TextAlign.CENTER, NewFontRenderer.Fitting.FIT), onBuy);
        } else {
            cell = null;
        }

        return cell;
    }
}
