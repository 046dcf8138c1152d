/*
 * Shows a calculating-results banner (spinner plus title) above a continue button, sliding it up
 * from below after a delay when the disc state reports a start, an entry, or a countdown or
 * multiplier at or below zero. When the slide ends it plays sounds. If no task has come through
 * onReady yet, it plays a start clip and a loop and sets calculationReady; otherwise it plays only
 * the end clip. onReady stores the task the button runs and enables touch, which the constructor
 * disables. If the loop had been started, onReady stops it and plays the end clip.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.audio.Audio;
import com.quaderio.catchgame.play.game.disc.hit.HitEvaluation;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.Spinner;

public class CalculatingPanel extends DiscPanel implements DiscStateView.Listener, DiscHitView.Listener {
    private Actor spinner;
    private Group root;
    /**
     * Null until onReady supplies it; playCalcSound branches on that null, and the continue button
     * runs it.
     */
    private Task screen;
    private Label title;
    private Button continueButton;
    /**
     * Set only when the looping clip was started, so onReady knows it must stop the loop and play
     * the end clip.
     */
    private boolean calculationReady;

    public CalculatingPanel(LevelSettings settings, float width, float height) {
        super(settings, DiscStateView.class, DiscHitView.class);
        setSize(width, height);
        setTouchable(Touchable.disabled);
        buildLayout();
    }

    @Override
    public void onHit(HitEvaluation evaluation, boolean left) {
    }

    @Override
    public void onStart() {
        animateIn(3.0666666f);
    }

    @Override
    public void onChanged(int countdown) {
        if (countdown <= 0) {
            animateIn(3.0666666f);
        }
    }

    @Override
    public void onEntered() {
        animateIn(1.5833334f);
    }

    @Override
    public void onCounted(int multiplier) {
        if (multiplier <= 0) {
            animateIn(3.0666666f);
        }
    }

    @Override
    public void onReady(Task start) {
        screen = start;
        setTouchable(Touchable.enabled);
        continueButton.a(true);
        if (calculationReady) {
            stopSounds();
        }
    }

    private void buildLayout() {
        root = new Group();
        root.setPosition(getWidth() / 2, 0);
        addActor(root);

        spinner = Spinner.create(Spinner.SpinnerType.DEFAULT);
        title = new Label(Strings.calculatingResults, UiStyles.labelStyle(36, UiStyles.white));
        // Validating first lets getMinWidth report the measured text width used below.
        title.validate();
        // Spinner, an 8-pixel gap and title are centred as one unit: a 40-wide spinner and
        // 200-wide title give iconWidth 48 and totalWidth 248, so the spinner sits at x -124 and
        // the title at -76.
        float iconWidth = spinner.getWidth() + 8;
        float totalWidth = iconWidth + title.getMinWidth();

        title.setAlign(TextAlign.LEFT);
        root.addActor(spinner);
        root.addActor(title);

        continueButton = new TextButton(Strings.continueText, Style.Buttons.createGrayButton(false));
        continueButton.a((Actor.a) () -> {
            screen.execute();
        });
        continueButton.setHeight(Style.Buttons.DEFAULT_SIZE);
        continueButton.setWidth(getWidth());
        // The button spans the panel width; shifting it left by half centres it under root, which
        // sits at the panel's middle.
        continueButton.setPosition(-continueButton.getWidth() / 2, 0);
        continueButton.a(false);
        root.addActor(continueButton);

        spinner.setPosition(-totalWidth / 2, continueButton.getHeight() / 3);
        title.setPosition(-totalWidth / 2 + iconWidth, spinner.getHeight() / 2 + continueButton.getHeight() / 3);
        // Kept invisible until animateIn sets alpha back to 1.
        root.getColor().a = 0;
    }

    private void animateIn(float delay) {
        root.getColor().a = 1;
        // Drops root 180 pixels below its rest position so the sequence can raise it to y 0 after
        // the delay, playing the sound on arrival.
        root.setPosition(getWidth() / 2, -180);
        root.addAction(Actions.sequence(Actions.delay(delay),
                Actions.moveTo(getWidth() / 2, 0, 0.2f, Interpolation.v),
                Actions.run(() ->
                {
                    playCalcSound();
                })));
    }

    private void playCalcSound() {
        if (screen == null) {
            calculationReady = true;
            App.getManager(Audio.class).playSound(App.getAssetManager().load(Sound.class, "audio/endGame/calculateStart.ogg"));
            App.getManager(Audio.class).playSound(App.getAssetManager().load(Sound.class, "audio/endGame/calculateLoop.ogg"));
        } else {
            App.getManager(Audio.class).playSound(App.getAssetManager().load(Sound.class, "audio/endGame/calculateEnd.ogg"));
        }
    }

    private void stopSounds() {
        // Stops the loop started in playCalcSound before playing the end clip.
        App.getManager(Audio.class).stopSound(App.getAssetManager().load(Sound.class, "audio/endGame/calculateLoop.ogg"));
        App.getManager(Audio.class).playSound(App.getAssetManager().load(Sound.class, "audio/endGame/calculateEnd.ogg"));
    }
}
