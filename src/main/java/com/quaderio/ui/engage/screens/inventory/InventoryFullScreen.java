/*
 * Shows an inventory-full popup built from an InventoryFullEvent, whose constructor resolves a
 * config from the "screen.inventory.full" route, keyed by a Price made from the event's currency
 * and cost, and hands it to the layout. The engage button starts a currency purchase; once it is
 * approved, touch is turned off, a spend animation plays, and a monster inventory upgrade is
 * requested. Annotated listeners receive the upgrade result: failure re-enables touch and
 * dismisses the spinner, success dismisses it and closes.
 */
package com.quaderio.ui.engage.screens.inventory;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.Analytics;
import com.quaderio.App;
import com.quaderio.CurrencyAnimator;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.InventoryFullLayout;
import com.quaderio.MonsterApi;
import com.quaderio.currency.Currency;
import com.quaderio.interactions.events.InventoryFullEvent;
import com.quaderio.player.inventory.InventoryType;
import com.quaderio.player.items.Price;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.engage.screens.EngageScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.CurrencyAnimation;

@ScreenAnnotations.Blocking
public class InventoryFullScreen extends EngageScreen<InventoryFullEvent, InventoryFullLayout> {

	private final InventoryFullLayout.InventoryFullConfig rewardInfo;
	private final int itemAmount;

	public InventoryFullScreen(InventoryFullEvent event) {
		super(new InventoryFullLayout(event));
		// Read after super() so the layout already holds the amount; it is used both for the price
		// and for the upgrade size.
		itemAmount = layout.amount;
		this.rewardInfo = (InventoryFullLayout.InventoryFullConfig) App.get().resolve("screen.inventory.full", new Price(Currency.CurrencyType.fromId(event.currency), event.cost));
		layout.setConfig(rewardInfo);
	}

	@Override
	public void onActivate() {
		Analytics.track("inventory,full");
		super.onActivate();
	}

	@Override
	public void populate() {

	}

	@Override
	public int getStackDepth() {
		return rewardInfo.maxSpend;
	}

	@ScreenAnnotations.RequiredKeys(keys = "backButton")
	private void onBackButton() {
		close();
	}

	@ScreenAnnotations.RequiredKeys(keys = "engageButton")
	private void onEngageButton() {
		final Currency.CurrencyType type = Currency.CurrencyType.fromId(layout.eventInfo.currency);
		// The total is amount times unit cost, for example 3 slots at 50 each spends 150.
		CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(type, itemAmount * layout.eventInfo.cost) {
			@Override
			public void onApproved() {
				// Touch stays off through the animation and request; only onSpendFailed turns it
				// back on, since success closes the screen.
				rootTable.setTouchable(Touchable.disabled);
				CurrencyAnimator.showAnimation(CurrencyAnimator.createAnimation(currencyType), CurrencyAnimation.CoinAnimationType.SPEND, layout.engageButton, () -> {
					MonsterApi.upgrade(InventoryType.MONSTER, itemAmount);
					layout.engageButton.f(true);
					Spinner.showBar(layout.engageButton);
				});

			}

			@Override
			public void onDenied() {

			}
		});
	}

	@ScreenAnnotations.ThreadedCall(listener = MonsterApi.UpgradeFailed.class)
	private void onSpendFailed() {
		rootTable.setTouchable(Touchable.enabled);
		Spinner.dismiss();
		layout.engageButton.f(false);
	}

	@ScreenAnnotations.ThreadedCall(listener = MonsterApi.UpgradeSucceeded.class)
	private void onSpendComplete() {
		Spinner.dismiss();
		close();
	}

}
