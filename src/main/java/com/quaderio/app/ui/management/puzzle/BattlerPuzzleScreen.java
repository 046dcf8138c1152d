/*
 * Wires a BattlerPuzzleController to a BattlerPuzzleLayout built from the monster's player data.
 * Each keyed button handler forwards to the controller, and the back and close keys both close it.
 * Once the screen is shown, the controller is also hooked to the layout's countdown.
 */
package com.quaderio.app.ui.management.puzzle;

import com.quaderio.App;
import com.quaderio.BattlerPuzzleController;
import com.quaderio.BattlerPuzzleView;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

public class BattlerPuzzleScreen extends ControllerScreen<BattlerPuzzleController, BattlerPuzzleView, BattlerPuzzleLayout> {
    public BattlerPuzzleScreen(Monster monster) {
        super(new BattlerPuzzleController(App.getInstance(), monster), new BattlerPuzzleLayout(monster.getPlayerMonster()));
    }

    @Override
    public void onAfterShow() {
        super.onAfterShow();
        // Lets the controller react once the hatch countdown has run out
        this.layout.hatchCountdownListener = this.controller::onHatchCountdownFinished;
    }

    @ScreenAnnotations.RequiredKeys(keys = {"back"})
    void onBackClicked() {
        this.controller.close();
    }

    @ScreenAnnotations.RequiredKeys(keys = {"close"})
    void onCloseClicked() {
        this.controller.close();
    }

    @ScreenAnnotations.RequiredKeys(keys = {"hatch"})
    void onHatchClicked() {
        // The hatch button itself is passed to the controller along with the request.
        this.controller.hatch(this.layout.hatch);
    }

    @ScreenAnnotations.RequiredKeys(keys = {"hurry"})
    void onHurryClicked() {
        // controller.hurry is not called directly; it is handed to animateSpend as a callback,
        // along with the hurry button.
        this.layout.hurry.animateSpend(this, () -> this.controller.hurry(this.layout.hurry));
    }

    @ScreenAnnotations.RequiredKeys(keys = {"sell"})
    void onSellClicked() {
        this.controller.sell();
    }
}
