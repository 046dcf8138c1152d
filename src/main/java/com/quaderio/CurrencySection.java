/*
 * Store grid section selling packages of one currency type, each shown by a CurrencyPackageWidget.
 * Selecting a package calls the listener's purchase with an ActionListener; both of its run
 * variants release the selection when the section is active. The no-argument variant also posts a
 * DealUpdateEvent, at once for premium currencies and otherwise after the item's next click and
 * its onReady callback. The footer pairs a label with the currency icon and a
 * SubscribedCurrencyLabel.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.store.UnifiedStoreManager;

public class CurrencySection extends GridStoreSection<PurchasesConfig.CurrencyPackage, CurrencyPackageWidget, CurrencySection.CurrencySectionListener> {
	protected final Currency currency;
	protected final Currency.CurrencyType currencyType;

	public interface CurrencySectionListener extends UnifiedStoreManager.StoreListener {
		public void purchase(Currency.CurrencyType currencyType, PurchasesConfig.CurrencyPackage currencyPackage, ActionListener listener);
	}

	public CurrencySection(App context, Currency.CurrencyType currencyType) {
		// The section constant is derived from the currency type rather than fixed, as it is in
		// the other grid sections.
		super(context, UnifiedStoreManager.Section.fromCurrencyType(currencyType));
		currency = context.getCurrencyManager();
		this.currencyType = Preconditions.copy(currencyType);
	}

	@Override
	protected CurrencyPackageWidget createItem(final PurchasesConfig.CurrencyPackage data) {
		return new CurrencyPackageWidget(currencyType, data);
	}

	@Override
	protected void onSelected(final CurrencyPackageWidget item) {
		if (listener != null) {
			listener.purchase(currencyType, item.getData(), new ActionListener() {
				@Override
				public void run(String message) {
					// Only an active section had touches disabled by the click action, so only
					// then is clearSelection dispatched; otherwise the widget stays recorded as
					// selected until setItems or another clearSelection.
					if (active) {
						CurrencySection.this.a(new Runnable() {
							@Override
							public void run() {
								Action.Dispatcher.run(new Action() {
									@Override
									public void execute() {
										clearSelection();
									}
								});
							}
						});
					}
				}

				@Override
				public void run() {
					if (active) {
						CurrencySection.this.a(new Runnable() {
							@Override
							public void run() {
								Action.Dispatcher.run(new Action() {
									@Override
									public void execute() {
										clearSelection();
									}
								});
							}
						});
					}
					// Premium purchases post the deal update immediately. For other currencies the
					// post is deferred to the item's next click, then to its onReady callback,
					// with both steps routed through Action.Dispatcher.
					if (currencyType.isPremium()) {
						context.getEvents().post(new UnifiedStoreManager.DealUpdateEvent(item.getData()));
					} else {
						final Action updateDealData = new Action() {
							@Override
							public void execute() {
								item.onReady(new Runnable() {
									@Override
									public void run() {
										context.getEvents().post(new UnifiedStoreManager.DealUpdateEvent(item.getData()));
									}
								});
							}
						};
						item.runOnClick(new Runnable() {
							@Override
							public void run() {
								Action.Dispatcher.run(updateDealData);
							}
						});
					}
				}
			});
		}
	}

	@Override
	protected float getItemSpacing() {
		// Spacing equals the padding, 12 by default, instead of GridStoreSection's 20, which also
		// changes the result of getContentHeight.
		return getPadding();
	}

	@Override
	protected Actor createFooter() {
		return new LayoutTable() {
			{
				e(new Label(Strings.currencySectionFooter, smallLabelStyle));
				final Image i = CurrencyUtils.getCurrencyIcon(currencyType, true);
				i.a(Scaling.fit);
				e(i).v(25f).a(0f, 7f, 2f, 7f);
				e(new SubscribedCurrencyLabel(currencyType, smallLabelStyle)).d().t();
			}
		};
	}

	@Override
	protected String getTitle() {
		// The title comes from the currency type itself, so each currency section shows its own
		// localized name.
		return currencyType.getLocalizedName();
	}
}
