/*
 * Base for store sections that place item widgets in a grid of getColumns() per row. layoutItems
 * builds one nested table inside content and creates a widget per item. It skips null widgets,
 * registers the rest through addItem, and calls aG after each full set of columns.
 * getContentHeight estimates the height from the same counts. Subclasses tune columns, widths,
 * padding and spacing through the protected getters.
 */
package com.quaderio;

import com.quaderio.store.UnifiedStoreManager;

public abstract class GridStoreSection<T, W extends StoreItemWidget<T>, L extends UnifiedStoreManager.StoreListener> extends StoreSection<T, W, L> {
	public GridStoreSection(App context, UnifiedStoreManager.Section section) {
		super(context, section);
	}

	@Override
	protected void layoutItems() {
		content.e(new LayoutTable() {{
			am().d().y().i(getItemWidth()).f(getGridWidth()).f().z(getPadding()).x(getItemSpacing());

			// Grid layout for items
			final int columns = getColumns();
			// col counts only created widgets, so a skipped item does not shift the breaks; with 3
			// columns they follow the 3rd, 6th and later widgets.
			int col = 0;
			for (int i = 0; i < items.size; i++) {
				final W widget = createItem(items.b(i));
				if (widget != null) {
					e(widget);
					addItem(widget);
					col++;
					if (col % columns == 0) {
						aG();
					}
				}
			}
		}}).c().f();
	}

	@Override
	protected float getContentHeight() {
		// Rows are sized by item width and include items whose widget is null. Example: 4 items in
		// 3 columns at width 338 with spacing 20 give 2 rows, 2*338 + 1*20 = 696.
		if (items != null && items.size != 0) {
			float height = 0f;
			int numRows = items.size / getColumns();
			if (items.size % getColumns() != 0) {
				numRows++;
			}
			height += numRows * getItemWidth();
			height += (numRows - 1) * getItemSpacing();
			return height;
		} else {
			return 0f;
		}
	}

	/**
	 * Defaults to a single item width; ChestsSection adds 75 and OffersSection adds 40.
	 */
	protected float getGridWidth() {
		return getItemWidth();
	}

	protected int getColumns() {
		return 3;
	}

	protected float getItemWidth() {
		return 338f;
	}

	protected float getPadding() {
		return 12f;
	}

	protected float getItemSpacing() {
		return 20f;
	}
}
