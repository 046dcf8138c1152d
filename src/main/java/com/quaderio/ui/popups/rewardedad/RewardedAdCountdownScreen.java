/*
 * Shows a countdown version of the rewarded-ad popup: a dark overlay with a title, a countdown
 * ring, a shield timer with its duration message and a claim button. Claiming activates the DEFEAT
 * shield through the game context and closes, instead of sending the base class's API request. If
 * the ring runs out, the screen closes with no reward. render() starts the ring, layout() stops
 * it, and create() arms it once initContent has built it.
 */
package com.quaderio.ui.popups.rewardedad;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.game.play.game.saveme.ShieldController;
import com.quaderio.GameContext;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.SkinAssets;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ScreenTransition;
import com.quaderio.FadeOutTransition;
import com.quaderio.ShieldTimer;
import com.quaderio.Preconditions;
import com.quaderio.Task;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.widgets.CountdownRing;
import com.quaderio.ui.widgets.RoundedButton;
import com.quaderio.LayoutTable;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class RewardedAdCountdownScreen extends RewardedAdPopupScreen {
    private final GameContext gameContext;
    private final int durationSeconds;
    private CountdownRing countdownRing;

    public RewardedAdCountdownScreen(com.quaderio.GameContext services, RewardedAdPopupManager.RewardedAdData data, Task closeListener, int durationSeconds) {
        super(Preconditions.notNull(services).getApp(), data, closeListener);
        this.gameContext = Preconditions.notNull(services);
        this.durationSeconds = durationSeconds;
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        bundle.add(A.ui.descriptor());
        // Queues the ring's and the shield timer's own assets on top of what the base screen
        // queues.
        CountdownRing.loadAssets(bundle);
        ShieldTimer.preload(bundle);
    }

    @Override
    public void render() {
        super.render();
        // countdownRing stays null until initContent assigns it, so render and layout calls made
        // before that leave it alone.
        if (countdownRing != null) {
            countdownRing.start();
        }
    }

    @Override
    public void layout() {
        super.layout();
        if (countdownRing != null) {
            countdownRing.stop();
        }
    }

    @Override
    public void initContent() {
        contentTable.e(new LayoutTable() {{
            a(SkinAssets.tint(SkinAssets.white, new Color(Style.BLACK, 0.85f)));
            e(new LayoutTable() {{
                e(new com.quaderio.font.Label(Strings.countdownTitle(""), Style.createBoldLabelStyle(84, Style.WHITE))).c().a().a(54, 0, 50, -14).v();
                // The ring is built with 0 seconds; create() sets the real duration later.
                e(countdownRing = new CountdownRing(0, new CountdownRing.RingStyle(CountdownRing.RingType.LARGE, CountdownRing.RingStyle.GREEN_COLOR, CountdownRing.RingStyle.DEFAULT_TEXT_COLOR) {{
                    setTextColor(Style.WHITE);
                }})).b().m(-25);
            }}).c().f().v();
            // The remote-config double is truncated, so a value of 29.9 shows as 29 seconds in
            // both the timer and the message.
            int shieldSeconds = (int) RemoteConfig.DEFEAT_SHIELD_DURATION.getDouble();
            e(new LayoutTable() {{
                e(new ShieldTimer(shieldSeconds, ShieldTimer.timerStyle)).a(-45, 0, -45, 0).c().a().v();
                e(new com.quaderio.font.Label(Strings.shieldDurationMessage(Strings.formatSeconds(shieldSeconds)), Style.createBoldLabelStyle(45, Style.MAGENTA_ALT), TextAlign.CENTER, com.quaderio.font.render.NewFontRenderer.Fitting.WRAP)).i(Value.b(0.5f)).c().w().m(16);
            }}).c().f().a(45, 0, 45, 0).v();
            e(new RoundedButton(RoundedButton.Type.FILLED_GREEN) {{
                setText(Strings.claimButtonText);
                setLeadingActor(A.ui.VIDEO_ICON.createImage(Style.BLACK_ALT)).a(0, 10, 2, 0);
                a((Actor.a) RewardedAdCountdownScreen.this::onClaimClicked);
            }}).i(Value.b(0.7890625f)).m(63);
        }}).c().f();
    }

    @Override
    public void create() {
        super.create();
        // This relies on initContent having run, since countdownRing is only assigned there. When
        // the ring finishes, the screen closes without claiming.
        countdownRing.setOnFinish((Task) this::close);
        countdownRing.setSeconds(durationSeconds);
    }

    @Override
    protected void claimReward() {
        // The shield activation is handed to setSession as a task rather than run here. The popup
        // then closes, which also dispatches the close listener.
        gameContext.setSession(() -> gameContext.getService(ShieldController.class).activate(ShieldController.ShieldType.DEFEAT));
        close();
    }

    @Override
    public ScreenTransition getTransition() {
        return new FadeOutTransition();
    }
}
