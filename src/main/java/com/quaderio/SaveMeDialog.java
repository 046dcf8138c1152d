/*
 * Implements the revive popup's view. buildContent lays out a close row, a body and a footer;
 * setState fills the body with a RevivePanel whose callbacks forward to the public Task fields;
 * showError swaps in a lost panel and adds a footer close button. Sounds follow the flow: one on
 * entry, a tick every second while busy, and an exit sound with the lost panel. setAdEnabled and
 * dismiss depend on setState having created the revive panel.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.saveme.SaveMeView;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OS;
import com.quaderio.ui.util.WidgetUtils;

/** Dialog for the SaveMe popup */
public class SaveMeDialog extends BaseLayout implements SaveMeView {
    private Actor closeButton;
    private LayoutTable body;

    private RevivePanel revive;
    private LostPanel lost;
    private LayoutTable footer;
    public Task onClose;
    public Task onTimeUp;
    public Task onPaidSaveMe;
    public Task onFreeSaveMe;

    /**
     * The three sound paths here must match those later fetched from the app's assets in onEnter,
     * setBusy and showError.
     */
    public static AssetBundle buildAssets() {
        AssetBundle ab = new AssetBundle();
        ab.add(Sound.class, "game/audio/saveMe/enter.ogg", new SoundLoader.SoundParams());
        ab.add(Sound.class, "game/audio/saveMe/exit.ogg", new SoundLoader.SoundParams());
        ab.add(Sound.class, "game/audio/saveMe/tick.ogg", new SoundLoader.SoundParams());

        RevivePanel.addAssets(ab);
        return ab;
    }

    public SaveMeDialog(App app) {
        super(app);
        this.app = Preconditions.checkNotNull(app);
    }

    @Override
    public void load(AssetBundle ab) {
        super.load(ab);
        ab.add(A.ui.assets());
        ab.add(A.minigame.assets());
    }

    @Override
    public void onEnter() {
        super.onEnter();
        app.getAudio().play(app.getAssets().get(Sound.class, "game/audio/saveMe/enter.ogg"));
    }

    @Override
    public void setTimer(float seconds, Task onComplete) {
        // A non-positive delay runs the completion at once; otherwise it runs after that many
        // seconds from an action on the content table.
        if (seconds > 0) {
            content.a(Actions.delay(seconds, () -> {
                closeButton.a(true);
                Task.functions.run(onComplete);
            }));
        } else {
            closeButton.a(true);
            Task.functions.run(onComplete);
        }
    }

    @Override
    public void setState(GameContext ctx) {
        body.a();
        // The lambdas read the Task fields when invoked, so the owner may assign them after
        // setState; a new panel replaces any earlier body content.
        body.e(revive = new RevivePanel(ctx, () -> Task.functions.run(onFreeSaveMe), () -> Task.functions.run(onPaidSaveMe), () -> Task.functions.run(onTimeUp))).c().f();
    }

    @Override
    public void setOptions(boolean isBusy, boolean watchAd) {
        // Once the lost panel exists it takes the busy state; before that the revive panel shows
        // or dismisses its spinner.
        if (lost != null) {
            lost.setBusy(isBusy);
        } else if (revive != null) {
            revive.showSpinner(isBusy, watchAd);
        }
    }

    @Override
    public void setBusy(boolean b) {
        root.l();
        if (b) {
            // The tick sound repeats every second for as long as this action runs.
            root.a(Actions.forever(Actions.delay(1, () -> app.getAudio().play(app.getAssets().get(Sound.class, "game/audio/saveMe/tick.ogg")))));
        }
    }

    @Override
    public void showError() {
        body.a();
        // A remote flag chooses the shield retry panel or the plain lost panel; both run
        // onFreeSaveMe, and storing the panel in lost makes setOptions route to it from then on.
        body.e(lost = RemoteConfig.SAVE_ME_RETRY_SHIELD.getBoolean() ? new ShieldRetryPanel(() -> Task.functions.run(onFreeSaveMe)) : new LostPanel(() -> Task.functions.run(onFreeSaveMe))).c().f();
        closeButton.a(false);
        footer.a();
        footer.e(new Button() {
            {
                a((Actor.a) () -> Task.functions.run(onClose));
                e(new LayoutTable() {
                    {
                        e(new Label(Strings.saveMeCloseButton, Style.BODY_34)).v();
                        e(new ImageWidget(SkinAssets.white)).e(2).d().g();
                    }
                }).a(22, 57, 22, 57);
            }

            @Override
            protected void a(Button.ButtonState old) {
                s().a = old == Button.ButtonState.UP ? 1 : .3f;
            }
        }).m(57);
        app.getAudio().play(app.getAssets().get(Sound.class, "game/audio/saveMe/exit.ogg"));
    }

    @Override
    public void setAdEnabled(final boolean enabled) {
        if (revive == null) {
            throw new NullPointerException("setContext() must be invoked first");
        }
        revive.setDisabled(enabled);
    }

    @Override
    public void dismiss() {
        // Plays the spend animation from the purchase button.
        revive.playSpendAnimation();
    }

    @Override
    public void buildContent(LayoutTable table, LayoutTable content) {
        content.a(new LayoutTable() {
            {
                // The action row's callback runs onClose, read at click time.
                closeButton = WidgetUtils.addActionRow(this, null, null, () -> Task.functions.run(onClose));
            }
        }, body = new LayoutTable(), new LayoutTable() {
            {
                ae().c().f().v();
                e(footer = new LayoutTable());
            }
        }).c().f().v();
        content.ae().e(App.getInstance().getOsInstance().getVerticalOffset(OS.VerticalOffsetType.DEFAULT));
        closeButton.a(false);
    }
}
