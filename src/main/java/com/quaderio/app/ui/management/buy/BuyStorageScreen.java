/*
 * Screen that buys extra monster storage with premium currency. onDone, bound to buyButton, asks
 * CurrencyPurchaseFlow whether the layout inventory's bonus-capacity value can be spent. On
 * approval, purchaseStorage runs only if storage is not yet at its maximum size. It plays a spend
 * animation, then calls MonsterStorageManager.buyStorage. Both the success and error callbacks
 * close the screen, and only success runs the optional close listener.
 */
package com.quaderio.app.ui.management.buy;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.App;
import com.quaderio.BuyStorageLayout;
import com.quaderio.CappedCollection;
import com.quaderio.CurrencyAnimator;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.GoldCurrencyAnimation;
import com.quaderio.Inventories;
import com.quaderio.ItemCollectionScreen;
import com.quaderio.MonsterStorageManager;
import com.quaderio.Task;
import com.quaderio.TextCallback;
import com.quaderio.currency.Currency;
import com.quaderio.debug.Log;
import com.quaderio.player.inventory.MonsterStorage;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.CurrencyAnimation;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class BuyStorageScreen extends LayoutScreen<BuyStorageLayout>
{
    /**
     * Stays null when the no-argument constructor is used.
     */
    private Task closeListener;

    public BuyStorageScreen()
    {
        super(new BuyStorageLayout(Inventories.getStorage(MonsterStorage.class)));
    }

    public BuyStorageScreen(Task closeListener)
    {
        // Builds the layout from the current MonsterStorage first, then stores the listener.
        this();
        this.closeListener = closeListener;
    }

    @Override
    public Task getBackHandler()
    {
        return () -> close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "buyButton")
    private void onDone()
    {
        rootTable.a(Touchable.disabled);
        // The premium amount charged is the value returned by getBonusCapacity, not a separate
        // price.
        int amount = this.layout.inventory.getBonusCapacity();
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(Currency.CurrencyType.PREMIUM, amount)
        {
            @Override
            public void onDenied()
            {
                // Denial undoes the earlier touchable change and dismisses any spinner, so the
                // user can try again.
                BuyStorageScreen.this.rootTable.a(Touchable.enabled);
                Spinner.dismiss();
            }

            @Override
            public void onApproved()
            {
                final CappedCollection inventory = Inventories.getStorage(MonsterStorage.class);
                // The purchase goes ahead only while size is below the maximum; at 40 of 40 it
                // only logs.
                if (inventory.getSize() < inventory.getMaxCapacity())
                {
                    BuyStorageScreen.this.purchaseStorage();
                }
                else
                {
                    Log.logVerboseObject("Cannot buy storage");
                }
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = ItemCollectionScreen.class)
    private void onCloseButton()
    {
        if (isInputEnabled())
        {
            layout.onShow();
        }
    }

    private void purchaseStorage()
    {
        CurrencyAnimator.showAnimation(new GoldCurrencyAnimation(), CurrencyAnimation.CoinAnimationType.SPEND, layout.buyButton, () ->
        {
            // The button shows a spinner while the storage request is in flight, after the
            // animation ends.
            layout.buyButton.selectWithSpinner();
            App.getManager(MonsterStorageManager.class).buyStorage(new TextCallback()
            {
                @Override
                public void run(String errorMessage)
                {
                    // The error message is not shown; the screen closes without calling the close
                    // listener.
                    Log.logVerboseObject("Something went wrong buying storage");
                    BuyStorageScreen.this.close();
                }

                @Override
                public void run()
                {
                    // Only the success path notifies the caller before closing.
                    Task.Functions.run(BuyStorageScreen.this.closeListener);
                    BuyStorageScreen.this.close();
                }
            });
        });
    }

    public void onResume()
    {
    }
}
