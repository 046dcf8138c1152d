/*
 * Hosts the evolve animation popup, built from the old and new evolve chain names and the donor
 * list. On activation it asks an open BattlerPowerUpScreen, if any, to push its default screen,
 * and 0.4 seconds later it stops the evolve music. On deactivation it has the team-change popup
 * manager show its next popup.
 */
package com.quaderio.app.ui.management.evolve;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.EvolveAnimationPopup;
import com.quaderio.EvolveDonor;
import com.quaderio.Scheduler;
import com.quaderio.app.ui.management.powerup.BattlerPowerUpScreen;
import com.quaderio.audio.Audio;
import com.quaderio.player.inventory.monsters.collection.popups.MonsterTeamChangePopupManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

/**
 * Ui screen for evolving monster.
 */
@ScreenAnnotations.Transient
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
public class EvolveAnimationScreen extends LayoutScreen<EvolveAnimationPopup> {

    public EvolveAnimationScreen(String oldEvoChainName, String newEvoChainName, Array<EvolveDonor> sacrifices) {
        super(new EvolveAnimationPopup(oldEvoChainName, newEvoChainName, sacrifices));
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // The lookup gives null when no BattlerPowerUpScreen is on the stage, and then nothing is
        // pushed.
        final BattlerPowerUpScreen powerUpScreen = App.getStageManager().findScreenOfType(BattlerPowerUpScreen.class);
        if (powerUpScreen != null) {
            powerUpScreen.pushDefaultScreen();
        }

        Scheduler.schedule(this::onDone, 0.4f);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // This runs after super.onDeactivate(), so the next team-change popup comes up once this
        // screen has left.
        App.getManager(MonsterTeamChangePopupManager.class).showNextPopup();
    }

    public void onDispose() {

    }

    /**
     * Scheduled 0.4 seconds after activation, it fetches the evolve music asset and asks the Audio
     * manager to stop it.
     */
    private void onDone() {
        final Music evolveMusic = App.getAssetManager().getAsset(Music.class, "audio/evolve/evolve.ogg");
        evolveMusic.a(false);
        App.getManager(Audio.class).stopMusic(evolveMusic);
    }
}
