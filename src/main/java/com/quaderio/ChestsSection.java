/*
 * Store grid section listing chests: each StoreChestData becomes a ChestWidget, and choosing one
 * hands the chest's slot data to the listener's openChest, flagged as free while free openings
 * remain. Layout and height come from GridStoreSection; this class widens the grid and supplies a
 * title and a footer label.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.store.models.StoreChestData;
import com.quaderio.ui.chest.ChestSlotData;

public class ChestsSection extends GridStoreSection<StoreChestData, ChestWidget, ChestsSection.ChestsSectionListener> {
	public interface ChestsSectionListener extends UnifiedStoreManager.StoreListener {
		public void openChest(ChestSlotData chest, boolean free);
	}

	/**
	 * Only forwards to ChestWidget.preload, so callers can load chest widget assets through the
	 * section.
	 */
	public static void preload(final AssetBundle bundle) {
		ChestWidget.preload(bundle);
	}

	public ChestsSection(App context) {
		super(context, UnifiedStoreManager.Section.CHESTS);
	}

	@Override
	protected ChestWidget createItem(final StoreChestData data) {
		return new ChestWidget(context, data);
	}

	@Override
	protected float getGridWidth() {
		// The item width is not overridden here, so with GridStoreSection's default of 338 this
		// gives 413.
		return getItemWidth() + 75f;
	}

	@Override
	protected void onSelected(final ChestWidget widget) {
		// By this point StoreSection's click action has already posted the item event and recorded
		// the widget as selected; without a listener nothing more happens.
		if (listener != null) {
			// The chest is opened as free while free openings are left.
			listener.openChest(widget.getData().getChestData(), widget.getData().getAmountFree() > 0);
		}
	}

	@Override
	protected Actor createFooter() {
		return new Label(Strings.chestsFooter, smallLabelStyle);
	}

	@Override
	protected String getTitle() {
		return Strings.chestsTitle;
	}
}
