/*
 * Full-screen donate dialog for a crew level, driven by CrewDonateLayout and CrewStore events. The
 * donate handler captures the amount, plays the spend animation and then calls CrewStore.donate.
 * DonateFailed releases the donate button again, while CrewDonated plays the glow sound, resets
 * the progress bar, refreshes extra XP and closes after a delay.
 */
package com.quaderio.ui.crews;

import com.badlogic.gdx.audio.Sound;
import com.quaderio.App;
import com.quaderio.CrewDonateLayout;
import com.quaderio.CrewStore;
import com.quaderio.Scheduler;
import com.quaderio.SoundLoader;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.CrewLevel;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Prioritized(priority = 3)
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class CrewDonateScreen extends LayoutScreen<CrewDonateLayout> {
    public CrewDonateScreen(CrewLevel level) {
        super(new CrewDonateLayout(level));
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        // Queued here so the sound is loaded before onDonationComplete fetches it from the asset
        // manager.
        bundle.add(Sound.class, "audio/fuse/glow.ogg", new SoundLoader.SoundParams());
    }

    @Override
    public void bindButtons() {
        releaseButton(layout.close);
        // Reads the static levelInfo on CrewDonateLayout. At max level the button is enabled only
        // when enough XP is stored: currentXp 400 against levelXp 500 disables it. Below max level
        // its state is left unchanged.
        if (CrewDonateLayout.levelInfo.level >= CrewDonateLayout.levelInfo.maxLevel) {
            layout.donateButton.setEnabled(CrewDonateLayout.levelInfo.currentXp >= CrewDonateLayout.levelInfo.levelXp);
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "closeTable")
    private void onDone() {
        close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "donateButton")
    private void createUtilityBar() {
        // Captured as a final local so the deferred donate call uses the amount read at the moment
        // of the press.
        final int donateAmount = layout.getDonateAmount();
        render();
        layout.donateButton.animateSpend(this, () -> App.getManager(CrewStore.class).donate(donateAmount));
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.DonateFailed.class)
    private void onDonateEvent() {
        releaseButton(layout.donateButton);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewDonated.class)
    private void onDonationComplete() {
        App.getAudio().play(App.getAssetManager().get(Sound.class, "audio/fuse/glow.ogg"));

        // The static progress bar may be absent, so reset is skipped when it is null.
        if (CrewDonateLayout.progressBar != null) {
            CrewDonateLayout.progressBar.reset();
        }

        layout.refreshAdditionalXp();
        Scheduler.schedule(new Scheduler.DisposeTask() {
            @Override
            public void run() {
                CrewDonateScreen.this.close();

            }
        }, 0.9f);

    }
}
