/*
 * Full-screen host for BattlerFuseAnimation. It acts as the animation's listener and holds two
 * paused flanimation widgets for the level-up and passive-up effects. It leaves when the animation
 * finishes or when the click listener on the content table fires. Both routes go through
 * changeScreen, which posts a FuseEvent, pops this screen with the given transition and runs the
 * fuse callback.
 */
package com.quaderio.app.ui.management.powerup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.App;
import com.quaderio.BitmapLibrary;
import com.quaderio.ClickListener;
import com.quaderio.FadeOutTransition;
import com.quaderio.FlanimationPlayer;
import com.quaderio.InstantEvent;
import com.quaderio.PassiveFuseWidget;
import com.quaderio.Task;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.ScreenTransition;
import com.quaderio.api.MonsterFuseAPI;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.flanimation.FlanimationWidget;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
public class BattlerFuseAnimationScreen extends StageScreen implements BattlerFuseAnimation.FuseAnimationListener {
    private final Task fuseCallback;
    private final BattlerFuseAnimation animation;
    private final FlanimationWidget levelUpWidget;
    private final FlanimationWidget passiveUpWidget;
    /**
     * Set by the first changeScreen call, so a later click or finish cannot pop the screen, post
     * the event or run the callback a second time.
     */
    private boolean transitioning;

    public BattlerFuseAnimationScreen(Task callback, PassiveFuseWidget fuseWidget) {
        this.fuseCallback = callback;
        this.animation = new BattlerFuseAnimation(this, fuseWidget);

        // Each effect is loaded from its .flanim and atlas assets, created with the ONCE_FINAL
        // behaviour, and paused until the animation calls for it.
        Flanimation flanimation = loadAsset(Flanimation.class, "animations/fuse/levelUp.flanim");
        BitmapLibrary library = BitmapLibrary.load(loadAsset(TextureAtlasAsset.class, "animations/fuse/levelUp.atlas"));
        FlanimationPlayer flanimationPlayer = new FlanimationPlayer(flanimation, library);

        levelUpWidget = new FlanimationWidget(flanimationPlayer, FlanimationWidget.PlaybackMode.ONCE_FINAL.createBehavior());
        levelUpWidget.pause();

        flanimation = loadAsset(Flanimation.class, "animations/fuse/passiveUp.flanim");
        library = BitmapLibrary.load(loadAsset(TextureAtlasAsset.class, "animations/fuse/passiveUp.atlas"));
        flanimationPlayer = new FlanimationPlayer(flanimation, library);

        passiveUpWidget = new FlanimationWidget(flanimationPlayer, FlanimationWidget.PlaybackMode.ONCE_FINAL.createBehavior());
        passiveUpWidget.pause();
    }

    private void changeScreen(ScreenTransition transition) {
        if (!transitioning) {
            transitioning = true;
            App.getEventBus().post(new MonsterFuseAPI.FuseEvent());
            App.getStageManager().popScreen(this, transition).runSequence();
            Task.Functions.run(fuseCallback);
        }
    }

    @Override
    public void onFuseFinished() {
        // The normal end of the sequence uses an instant transition, while the click listener uses
        // a fade-out.
        changeScreen(new InstantEvent());
    }

    @Override
    public void onAfterShow() {
        super.onAfterShow();
        // Passes the content table's H() to the animation once the screen is shown.
        this.animation.setProgress(contentTable.H());
    }

    @Override
    public void initContent() {
        contentTable.aD();
        contentTable.a(new Actor[]{animation, levelUpWidget, passiveUpWidget}).c().f();
        contentTable.b(new ClickListener() {
            @Override
            public void a() {
                changeScreen(new FadeOutTransition());
            }
        });
        contentTable.a(Touchable.enabled);
    }

    @Override
    public void playLevelUpEffect() {
        // Resumes the paused level-up widget when the animation's level-up chain reaches its first
        // step.
        levelUpWidget.resume();
    }

    @Override
    public void playPassiveUpEffect() {
        passiveUpWidget.resume();
    }
}
