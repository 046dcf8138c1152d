/*
 * Screen for buying extra slots for one inventory type at a fixed per-slot price. The layout
 * reports the chosen slot count through onSlotsPurchased. That method asks CurrencyPurchaseFlow
 * whether price times slots can be spent. On approval a spend animation plays, and only when it
 * ends does the code raise storage capacity, send the upgrade, run the close listener and close
 * the screen. The screen becomes the layout's listener only in onActivate.
 */
package com.quaderio.app.ui.management.buy;

import com.quaderio.App;
import com.quaderio.BuySlotsLayout;
import com.quaderio.CappedCollection;
import com.quaderio.CurrencyAnimator;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.GoldCurrencyAnimation;
import com.quaderio.Inventories;
import com.quaderio.ItemCollectionScreen;
import com.quaderio.MonsterApi;
import com.quaderio.Preconditions;
import com.quaderio.Task;
import com.quaderio.billing.BillingManager;
import com.quaderio.debug.Log;
import com.quaderio.player.inventory.InventoryType;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.items.Price;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.ui.widget.CurrencyAnimation;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds(minHeight = 0)
public class BuySlotsScreen extends LayoutScreen<BuySlotsLayout> implements BuySlotsLayout.BuySlotsListener
{
    private final InventoryType inventoryType;
    private final Price price;
    private final Task closeListener;

    /**
     * Used to buy slots for the given inventory type
     */
    public BuySlotsScreen(final InventoryType inventoryType, final Price price, final Task closeListener)
    {
        super(new BuySlotsLayout(inventoryType));
        this.inventoryType = inventoryType;
        // The price must not be null because its currency and amount are read on every purchase.
        this.price = Preconditions.checkNotNull(price);
        this.closeListener = closeListener;
    }

    @Override
    public void onSlotsPurchased(final int slots)
    {
        render();
        // The logged and charged total is amount times slots; for example, a price of 50 and 3
        // slots gives 150.
        Log.logVerboseFormat("User has: %d Gems and tried to spend %d", App.getCurrency().getCurrency(price.currency), price.amount * slots);
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(this.price.currency, this.price.amount * slots)
        {
            @Override
            public void onDenied()
            {
                // Denial only lays the screen out again, so the user can pick again without
                // anything changing.
                BuySlotsScreen.this.layout();
                Log.logVerboseObject("Purchase failed");
            }

            @Override
            public void onApproved()
            {
                Log.logVerboseObject("Purchase Success");
                // Everything in the lambda waits until the coin animation, started from the button
                // the user pressed, has finished.
                CurrencyAnimator.showAnimation(new GoldCurrencyAnimation(), CurrencyAnimation.CoinAnimationType.SPEND, BuySlotsScreen.this.layout.pressedButton, () ->
                {
                    // Increase the available monster slots
                    final CappedCollection inventory = Inventories.getStorage(PlayerMonster.class);
                    // Capacity grows by exactly the number of slots bought; for example, 20 plus 3
                    // gives 23.
                    inventory.setCapacity(inventory.getCapacity() + slots);
                    BuySlotsScreen.this.layout.dimButton(BuySlotsScreen.this.layout.pressedButton);
                    MonsterApi.upgrade(BuySlotsScreen.this.inventoryType, slots);
                    // The close listener runs before close(), so the caller is told of the
                    // purchase while this screen is still open.
                    BuySlotsScreen.this.closeListener.execute();
                    BuySlotsScreen.this.close();
                });
            }
        });
    }

    @Override
    public Task getBackHandler()
    {
        return () -> close();
    }

    @Override
    public void onActivate()
    {
        super.onActivate();
        layout.setBuySlotsListener(this);
    }

    /**
     * If billing fails or is unavailable, the screen is laid out again to restore it.
     */
    @ScreenAnnotations.ThreadedHandler(listeners =
    {
        BillingManager.BillingFailureEvent.class,
        BillingManager.BillingUnavailableEvent.class
    })
    private void onDone()
    {
        layout();
    }

    /**
     * Runs for the okayButton key and only closes the screen.
     */
    @ScreenAnnotations.RequiredKeys(keys = "okayButton")
    private void createUtilityBar()
    {
        close();
    }

    @ScreenAnnotations.ThreadedHandler(listeners =
    {
        MonsterApi.UpgradeFailed.class,
        MonsterApi.UpgradeSucceeded.class,
        ItemCollectionScreen.class
    })
    private void onPurchaseUpdate()
    {
        // The layout is shown again only while input is enabled; otherwise the event is ignored.
        if (isInputEnabled())
        {
            layout.onShow();
        }
    }
}
