package com.quaderio.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.App;
import com.quaderio.LayoutTable;
import com.quaderio.MathUtil;
import com.quaderio.Preconditions;
import com.quaderio.ScrollContainer;
import com.quaderio.SkinAssets;
import com.quaderio.Task;
import com.quaderio.Widget;

/** Scrollable collection of items. Handles efficient rendering for long lists. */
public class CollectionView {
	private final LayoutTable rootTable = new LayoutTable();
	private final LayoutTable contentTable;
	private final LayoutTable headerTable;
	private final LayoutTable scrollContent;

	private final ScrollContainer scrollPane;
	/** Cell holding the group that displays the visible items. */
	private Cell<?> contentCell;
	private final DataSource dataSource;
	private Widget listGroup;

	private float totalHeight;
	private boolean initialized = false;
	private float lastScrollPos;
	private float lastHeight;

	// Iteration states
	enum IterationState {
		S0_INVISIBLE, S1_PADTOP, S2_VISIBLE, S3_PADBOT, S4_INVISIBLE;
	}

	// Multi-purpose item container.
	public abstract static class ItemView {
		private Widget contentActor;
		protected final int cellWidth;

		public ItemView() {
			this(App.getViewportWidth() - 20);
		}

		public ItemView(int cellWidth) {
			this.cellWidth = cellWidth;
		}

		/**
		 * The content is created once and reused; every call wraps that same actor in a new table.
		 */
		private Widget createCell() {
			if (contentActor == null) {
				contentActor = Preconditions.checkNotNull(createContent());
			}

			return new LayoutTable() {
				{
					e(contentActor).c().f().B(cellWidth);
				}
			};
		}

		/** Creates an actor for the item. Called before the first time the actor is shown. */
		public abstract Widget createContent();

		/**
		 * Notifies the item that it has been detached. Does nothing by default.
		 */
		public void onDetach() {
		}
	}

	public interface DataSource {
		float getItemHeight(int index);

		int getCount();

		void onDataChanged();

		ItemView createItem(int index);
	}

	/** Creates a CollectionView with an automatic scrollbar. */
	public CollectionView(DataSource dataSource) {
		this(dataSource, true);
	}

	/** Creates a CollectionView with an optional scrollbar. */
	public CollectionView(DataSource dataSource, boolean scrollBar) {
		this.dataSource = dataSource;

		contentTable = new LayoutTable();
		headerTable = new LayoutTable();
		scrollContent = new LayoutTable() {
			{
				e(headerTable).d().g().v();
				listGroup = new Widget();
				listGroup.c(contentTable);
				contentCell = e(listGroup).c().g().w();
			}
		};

		scrollPane = new ScrollContainer(scrollContent) {
			@Override
			public void a(float dt) {
				super.a(dt);
				updateVisibleItems(false);
			}

			@Override
			public void ak() {
				super.ak();

				// Both the list group and the content table take the pane's value on every layout,
				// keeping them in step.
				listGroup.h(scrollPane.H());
				contentTable.h(scrollPane.H());

				updateVisibleItems(false);
				// Set after the first layout so earlier updates always recompute the range.
				initialized = true;
			}
		};
		rootTable.e(scrollPane).c().f();
		updateLayout();

		if (scrollBar) {
			this.scrollPane.b(SkinAssets.scrollBar);
			this.scrollPane.v(20);
		}
		this.scrollPane.a(SkinAssets.skin.d("scrollShadow"));
	}

	public void reset() {
		scrollPane.q(scrollPane.ac());
		updateVisibleItems(true);
		contentTable.d_();
	}

	public Actor getView() {
		return rootTable;
	}

	public LayoutTable getHeader() {
		return headerTable;
	}

	/** Retrieves the maximum scrolling distance. Uses the value in pixels. */
	public float getScrollMax() {
		return scrollPane.X();
	}

	/** Sets the scrolling position. Uses the value in pixels. */
	public void setScrollPosition(float position) {
		scrollPane.s(position);
	}

	/** Retrieves the positions. Uses the value in pixels. */
	public float getScrollPosition() {
		return scrollPane.ac();
	}

	public void setScrollY(float value) {
		float y = MathUtil.clamp(value, 0, scrollPane.X());
		scrollPane.o(y);
	}

	public void rebuild() {
		boolean wasInit = initialized;
		dataSource.onDataChanged();

		updateLayout();

		scrollContent.aO();

		rootTable.e_();
		scrollContent.e_();
		contentTable.e_();
		scrollPane.ak();
		updateVisibleItems(true);
		contentTable.d_();
	}

	public void setBackground(Drawable drawable) {
		contentTable.a(drawable);
	}

	public void setPadding(float top, float right, float bottom, float left) {
		contentCell.a(top, right, bottom, left);
	}

	private boolean bottomReached;
	private boolean topReached;

	public void setEdgeListeners(final Task onTop, final Task onBottom) {
		scrollPane.a((scroll, x, y, position, max) -> {
			// Dispatches each edge task once per overscroll; the flags reset once position is back
			// in range.
			if (position < 0) {
				topReached = false;

				if (!bottomReached) {
					bottomReached = true;

					Task.dispatcher.run(onTop);
				}
			} else {
				if (position > max) {
					bottomReached = false;

					if (!topReached) {
						topReached = true;

						Task.dispatcher.run(onBottom);
					}
				} else {
					bottomReached = false;
					topReached = false;
				}
			}
		});
	}

	public void setLocked(boolean locked) {
		scrollPane.i(!locked);
	}

	public void setFadeScrollBars(boolean fade) {
		scrollPane.d(fade);
	}

	/** Perform initial setup, or re-setup if the data changes. */
	private void updateLayout() {
		// Accumulate the heights.
		totalHeight = 0;
		// Total height is the sum of all item heights; it sizes the list group so the scroll range
		// matches the full list, not just the shown items.
		for (int i = 0, max = dataSource.getCount(), len = max; i < len; i++) {
			totalHeight += dataSource.getItemHeight(i);
		}

		// Update the group height.
		listGroup.b(totalHeight * 1.0f);
		scrollContent.h_();
	}

	/**
	 * Determines the range of items visible in the ScrollContainer and refreshes the shown items when it changed.
	 * @param force Disables skipping an unchanged range.
	 */
	private void updateVisibleItems(boolean force) {
		final float overScroll = this.scrollPane.ae();
		float position = 0;
		boolean scrollingUp = overScroll > 0;
		boolean scrollingDown = !scrollingUp && this.scrollPane.ae() < 0;

		final float scrollPos = this.scrollPane.ag();
		final float height = this.scrollPane.u();

		// Only recompute when something changed.
		if (!initialized || force || scrollPos != lastScrollPos || height != lastHeight) {
			lastScrollPos = scrollPos;
			lastHeight = height;

			// Compute boundary points.
			final float maxPos = scrollPos + height;
			// Shifts the top boundary by the header's height because the header sits above the
			// list inside the scroll content.
			final float s0a = scrollPos - headerTable.u();
			// Padding above and below is zero, so pad boundaries equal the visible ones.
			final float s1a = s0a - height * 0.0f;
			final float s3a = maxPos + height * 0.0f;

			// Variables to reuse inside the loop
			IterationState state = IterationState.S0_INVISIBLE;
			int startI = -1, endI = -1, pre = -1, end = -1;
			float preStart = -1;
			for (int i = 0, max = dataSource.getCount(), len = max; i < len; i++) {
				final float height2 = dataSource.getItemHeight(i) * 1.0f;
				// Cases fall through on purpose: one item can move through several states in a
				// single step.
				switch (state) {
				case S0_INVISIBLE:
					// Act if we've reached the in-scroll boundary.
					if (position + height2 >= s1a) {
						state = IterationState.S1_PADTOP;
						preStart = position;
						pre = i;
					} else {
						break;
					}
				case S1_PADTOP:
					// Act if we've reached the in-scroll boundary.
					if (position + height2 >= s0a) {
						state = IterationState.S2_VISIBLE;
						endI = i;
						startI = i;
					} else {
						break;
					}
				case S2_VISIBLE:
					// Act if we've reached the out-scroll boundary.
					if (position <= maxPos) {
						endI = i;
						end = i;
						break;
					} else {
						state = IterationState.S3_PADBOT;
						end = i;
					}
				case S3_PADBOT:
					// Act if we've reached the post-out-scroll boundary.
					if (position <= s3a) {
						end = i;
					} else {
						state = IterationState.S4_INVISIBLE;
					}
					break;
				default:
					break;
				}

				// Stop iterating early.
				if (state == IterationState.S4_INVISIBLE) {
					break;
				}

				// Increment height
				position += height2;
			}

			// Abort if nothing will be visibly changing.
			if (!force && startI >= startIndex && endI <= endIndex) {
				return;
			}

			// Clear out old data.
			// Clearing invisible items out of the range.
			if (force) {
				cachedItems.clear();
			} else {
				// Drops cached views before the new first index and after the new last index;
				// views still in range are reused.
				for (int i = startIndex; i < pre; i++) {
					cachedItems.remove(i);
				}

				for (int i = end + 1; i <= endIndex; i++) {
					cachedItems.remove(i);
				}
			}

			startIndex = pre;
			endIndex = end;

			// Returns early when every index in the range is cached and the shown range is
			// unchanged.
			if (initialized && cachedItems.size >= endIndex - startIndex + 1) {
				if (startIndex == this.shownStartIndex && endIndex == this.shownEndIndex) {
					return;
				}
			}

			shownStartIndex = startIndex;
			this.shownEndIndex = endIndex;
			populateVisible(preStart, force);
		}
	}

	private final ObjectMap<Integer, ItemView> cachedItems = new ObjectMap<>();

	/* Inclusive item indices */
	int shownEndIndex;
	int endIndex = -1;

	int shownStartIndex;
	int startIndex = -1;

	/** Renders all visible items. */
	private void populateVisible(float preStart, boolean clear) {
		// Teardown.
		contentTable.a();

		// Prepare for the initial offset.
		float preHeight = 0;

		// Populate the starting offset.
		for (int i = startIndex; i <= endIndex; i++) {
			// Indices stay -1 when no item reached the visible area, as with an empty source; the
			// loop then adds nothing.
			if (i < 0) {
				continue;
			}

			// Accumulate data
			final float height = dataSource.getItemHeight(i);
			preHeight += height;

			// Render the item.
			if (clear || !cachedItems.containsKey(i)) {
				final ItemView view = dataSource.createItem(i);
				cachedItems.put(i, view);
			}

			contentTable.e(cachedItems.get(i).createCell()).d().f().e(height);
			contentTable.aG();
		}

		// Add the ending buffer.
		contentTable.ae().c();

		// Apply the visible height and position.
		contentTable.b(preHeight * 1.0f);
		// Moves the table so its top lines up with preStart, the offset of the first shown item in
		// the full list.
		contentTable.c(0, listGroup.u() - preStart - contentTable.u());
	}
}
