package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.store.UnifiedStoreManager;

/**
 * UI representation of a logical store section (e.g., featured items, gems, etc.). This class stores common behavior to
 * handle a group of related layouts with a header and several rows or columns of {@link StoreItemWidget}s underneath.
 * @param <T>
 *            the type of data shown by this section
 * @param <W>
 *            the wrapper type holding store item data
 * @param <L>
 *            the type of {@link UnifiedStoreManager.StoreListener}
 */
public abstract class StoreSection<T, W extends StoreItemWidget<T>, L extends UnifiedStoreManager.StoreListener> extends LayoutTable {
	/**
	 * Label styles are static, so all sections share them.
	 */
	protected static final LabelStyle smallLabelStyle = Style.createBoldLabelStyle(28, Style.WHITE);
	protected static final LabelStyle largeLabelStyle = Style.createLabelStyle(62, Style.WHITE);
	protected final App context;
	protected final UnifiedStoreManager.Section section;

	protected Array<T> items;
	protected LayoutTable content;
	protected boolean active;
	protected Array<W> widgets;
	protected L listener;
	protected StoreItemWidget selected;

	public StoreSection(App context, UnifiedStoreManager.Section section) {
		this.context = Preconditions.copy(context);
		this.section = Preconditions.copy(section);
	}

	/**
	 * Safe to call before layout; it does nothing until content exists.
	 */
	public void clearSelection() {
		if (content != null) {
			// Undo the touch disabling done when an item was selected
			content.a(Touchable.enabled);
			if (selected != null) {
				selected.deselect();
				selected = null;
			}
		}
	}

	public UnifiedStoreManager.Section getSection() {
		return section;
	}

	/**
	 * @return the preferred height of this section, or 0 if it has no items
	 */
	public float getPreferredHeight() {
		if (items == null || items.size == 0) {
			return 0;
		}

		// Height is summed from fixed sizes, so it can be known before any layout. For example, a
		// default grid section with a title and footer and 3 items gives 62 + 31 + 21 + 338 = 452.
		return getHeaderHeight() + getTitleHeight() + getContentHeight();
	}

	public void setItems(Array<T> items) {
		// Setting the same array again keeps the current selection and widgets. A change rebuilds
		// only after the first layout.
		if (!ObjectUtils.equal(items, this.items)) {
			clearSelection();
			this.items = items;
			if (content != null) {
				rebuild();
			}
		}
	}

	public void setListener(L listener) {
		this.listener = listener;
		// Widgets built earlier hold click actions created with the old listener state, so they
		// are bound again.
		rebindClicks();
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Implementers should create individual item widgets, which are responsible for holding a single store item.
	 * @param data
	 *            the relevant info for this widget
	 * @return the widget, or <b>null</b> if the item should be skipped
	 */
	protected abstract W createItem(T data);

	/**
	 * Called after a clicked item has been selected. No-op by default.
	 */
	protected void onSelected(W widget) {
	}

	/**
	 * Lays out the item widgets.
	 */
	protected abstract void layoutItems();

	/**
	 * @return the height of the laid out items
	 */
	protected abstract float getContentHeight();

	/**
	 * Operates as a category header or divider before a set of store items
	 * @return the provided label, if any
	 */
	protected Actor createTitle() {
		final String title = getTitle();
		if (title != null && title.length() > 0) {
			return new LayoutTable() {
				{
					e(new Label(title, largeLabelStyle)).c().t().n(-2);
				}
			};
		}
		return null;
	}

	/**
	 * Operates as a category header or divider before a set of store items
	 * @return the provided label, if any
	 */
	protected Actor createFooter() {
		return null;
	}

	protected float getTitleHeight() {
		// createTitle() builds a new actor on every call just to test whether a title exists.
		if (createTitle() != null) {
			return 21f;
		} else {
			return 0;
		}
	}

	protected float getHeaderHeight() {
		float precalculatedHeight = 0f;
		if (createTitle() != null) {
			precalculatedHeight += 62f;
		}
		if (createFooter() != null) {
			precalculatedHeight += 31f;
		}
		return precalculatedHeight;
	}

	protected String getTitle() {
		return null;
	}

	@Override
	protected void T() {
		super.T();
		// The first layout pass builds the content lazily; later passes keep it.
		if (content == null) {
			rebuild();
		}
	}

	protected void rebuild() {
		// Clears all children before the content table is created again.
		a();
		content = new LayoutTable();
		e(content).c().f();
		if (items != null && items.size > 0) {
			content.e(new LayoutTable() {
				{
					am().d().f();
					if (createTitle() != null) {
						e(createTitle()).v();
					}
					if (createFooter() != null) {
						e(createFooter()).v();
					}
				}
			}).d().f().m(getTitleHeight()).v();
			// Widgets are recreated together with the layout, so old widgets drop out of
			// rebindClicks.
			widgets = new Array<>();
			layoutItems();
		}
	}

	private void rebindClicks() {
		if (widgets != null) {
			for (final W item : widgets) {
				item.setClickListener(createClickAction(item));
			}
		}
	}

	/**
	 * Creates the click action of an item, which posts the selection event, marks the item as selected and notifies
	 * {@link #onSelected(StoreItemWidget)} through the action dispatcher.
	 * @param widget
	 *            the relevant store item
	 * @return an action that calls the listener and any callbacks provided by the widget
	 */
	protected Actor.a createClickAction(final W widget) {
		return () -> widget.runOnClick(new Runnable() {
			@Override
			public void run() {
				Action.Dispatcher.run(new Action() {
					@Override
					public void execute() {
						context.getEvents().post(new UnifiedStoreManager.SectionItemEvent(widget.getData(), section));
						// Selection is recorded even when inactive. Input is blocked only when
						// active, until clearSelection re-enables it.
						selected = widget;
						if (active) {
							widget.onActivate();
							content.a(Touchable.disabled);
						}
						onSelected(widget);
					}
				});
			}
		});
	}

	/**
	 * Subclasses that override this must call super so the widget is tracked and clickable.
	 */
	protected void addItem(W widget) {
		widgets.add(widget);
		widget.setClickListener(createClickAction(widget));
	}
}
