package com.quaderio.app.ui.management;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.quaderio.ClickListener;
import com.quaderio.CurrencyAnimator;
import com.quaderio.SellConfirmation;
import com.quaderio.Task;
import com.quaderio.currency.Currency;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.widget.CurrencyAnimation;

import java.util.Arrays;

/**
 * Confirmation screen for selling a Monster.
 */
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Fadeable(enabled = false)
public class BattlerSellScreen extends LayoutScreen<SellConfirmation> {
    private final Monster monster;

    /**
     * Once set, taps outside the buttons no longer close the screen.
     */
    private boolean sellInProgress = false;

    public BattlerSellScreen(final Monster monster) {
        // The confirmation shows the monster's sell price in the FREE currency type.
        super(new SellConfirmation(monster.getSellPrice().amount, Currency.CurrencyType.FREE));
        this.monster = monster;
    }

    @Override
    public void onLayoutCreated() {
        addBackListener((Actor) layout.cancelButton);
        rootTable.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                // Ignores outside taps while a sale is running so the screen is not closed under a
                // pending request.
                if (sellInProgress) {
                    return;
                }
                // Close when tapping outside of the buttons
                final Actor hitActor = rootTable.hit(x, y, true);
                // Closes only when the tap hit the root itself and neither button is held, so
                // presses that start on a button and drift off do not dismiss the screen.
                if (hitActor == rootTable && !layout.sellButton.isPressed() && !layout.cancelButton.isPressed()) {
                    close();
                }
            }
        });
    }

    @ScreenAnnotations.RequiredKeys(keys = "sellButton")
    private void onDone() {
        if (sellInProgress) {
            return;
        }
        // The first callback runs once the sale is accepted (a warning the player dismisses leaves
        // the flag unset); it plays the earn animation from the sell button and the second closes
        // the screen; no task is passed.
        MonsterCollectionUtils.sellMonsters(Arrays.asList(monster), (Task) null, () -> {
            sellInProgress = true;
            CurrencyAnimator.showAnimation(CurrencyAnimator.createAnimation(monster.getSellPrice().currency), CurrencyAnimation.CoinAnimationType.EARN, layout.sellButton, null);
        }, () -> close());
    }
}
