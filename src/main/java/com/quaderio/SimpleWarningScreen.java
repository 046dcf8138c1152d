/*
 * Found-style warning that shows a MonsterPortrait for the warning's entity id and plays no sound.
 * It reuses the base build steps but swaps the timeline: this timeline only fades in and closes,
 * so onShown and onHidden are never raised.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.warning.AnimatedWarning;

/**
 * Simple warning.
 */
public class SimpleWarningScreen extends AnimatedWarningScreenBase {
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas", name = "barFound")
    private TextureRegion barFoundAnimation;
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas", name = "nameBarFound")
    private TextureRegion nameBarFoundAnimation;

    /**
     * Creates an animated warning screen showing a monster portrait.
     */
    public SimpleWarningScreen(AnimatedWarning warning, WarningCallbacks callbacks) {
        super(warning, callbacks);
    }

    @Override
    public void buildScreen() {
        buildGradients();
        buildContent();
        buildBars();
        buildTimeline();
    }

    @Override
    protected Sound getSound() {
        // Returning null is harmless: only the base timeline plays getSound, and this buildScreen
        // never runs it.
        return null;
    }

    @Override
    protected void populateContent(Group content) {
        // The portrait is a square one third of the screen width, so a width of 900 gives 300 by
        // 300. The int cast drops any fraction.
        MonsterPortrait head = new MonsterPortrait(warning.entityId, (int) (getWidth() / 3.0f), (int) (getWidth() / 3.0f));
        head.setPosition(getWidth() / 2 - head.getWidth() / 2, getHeight() / 2 - 23);
        content.addActor(head);

        Label warning = new Label(Strings.simpleWarningText, UiStyles.labelStyleAlt(68, Color.WHITE));
        warning.setAlign(TextAlign.CENTER);
        warning.setSize(warning.getMinWidth(), warning.getPrefHeight());
        // Centred and placed 150 below the portrait's bottom.
        warning.setPosition(getWidth() / 2 - warning.getWidth() / 2, head.getY() - 150);
        content.addActor(warning);
    }

    @Override
    protected TextureRegion getBarAnimation() {
        return barFoundAnimation;
    }

    @Override
    protected Color getTitleColor() {
        return Color.BLACK;
    }

    @Override
    protected String getTitleText() {
        return Strings.foundTitleText;
    }

    /**
     * Fades the screen in and schedules the close callback.
     */
    private void buildTimeline() {
        // fade in the entire group, then close after a delay
        setColor(1, 1, 1, 0);
        addAction(Actions.fadeIn(0.2f));
        // Close is nested inside the 2-second delay and the sequence's own waits, so it fires only
        // after all of them.
        addAction(Actions.delay(2f, Actions.sequence(Actions.delayAction(0.33f), Actions.runAfter(0.5f, DismissRunnable.create(callbacks)))));
    }
}
