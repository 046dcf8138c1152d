/*
 * Store grid section for daily deals: each DailyDeal becomes a DailyDealWidget, claimed deals get
 * touch input disabled, and picking one calls the listener's purchase. The callback it passes
 * clears the selection on either outcome. The footer shows a countdown built from one entry's
 * expiration time when one exists; when it ends, the content is disabled and the action set
 * through setCallback is dispatched.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.store.models.DailyDeal;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

public class DailyDealSection extends GridStoreSection<DailyDeal, DailyDealWidget, DailyDealSection.DailyDealSectionListener> {
	public static void preload(AssetBundle bundle) {
		DailyDealWidget.loadAssets(bundle);
	}

	/**
	 * Action dispatched when the footer countdown finishes; it stays null until setCallback is
	 * called.
	 */
	private Action callback;

	public interface DailyDealSectionListener extends UnifiedStoreManager.StoreListener {
		public void purchase(DailyDeal deal, ActionListener listener);
	}

	public DailyDealSection(App context) {
		super(context, UnifiedStoreManager.Section.DAILY_DEALS);
	}

	public void setCallback(Action callback) {
		this.callback = callback;
	}

	@Override
	protected DailyDealWidget createItem(final DailyDeal data) {
		return new DailyDealWidget(data);
	}

	@Override
	protected void onSelected(final DailyDealWidget widget) {
		if (listener != null) {
			// Unlike CurrencySection, both variants clear the selection whatever the active flag
			// is.
			listener.purchase(widget.getData(), new ActionListener() {
				@Override
				public void run(String message) {
					clearSelection();
				}

				@Override
				public void run() {
					clearSelection();
				}
			});
		}
	}

	@Override
	protected void addItem(final DailyDealWidget widget) {
		super.addItem(widget);
		// super.addItem runs first, so claimed deals are still kept in widgets and given a click
		// action; only the touch setting differs for them.
		if (widget.getData().isClaimed()) {
			widget.a(Touchable.disabled);
		}
	}

	@Override
	protected Actor createFooter() {
		return new LayoutTable() {
			{
				e(new Label(Strings.dailyDealsFooter, smallLabelStyle));
				// createFooter is reached only when items is non-empty, from rebuild and through
				// getPreferredHeight's header height, so an entry is always there to read.
				final TimeUtils.Countdown expiration = items.d().getExpirationTime();
				if (expiration != null) {
					e(new CountdownLabel(expiration, new LabelStyle(smallLabelStyle) {{
						fontColor = Style.RED;
					}}, (label, timestamp) -> {
						// Block further clicks and stop the label once the countdown has ended
						content.a(Touchable.disabled);
						label.pause();
						Action.Dispatcher.run(callback);
					})).c().t().n(5);
				} else {
					ae().c();
				}
			}
		};
	}

	@Override
	protected String getTitle() {
		return Strings.dailyDealsTitle;
	}

	@Override
	protected float getTitleHeight() {
		// Replaces the 21 that StoreSection uses when a title exists.
		return 26f;
	}
}
