/*
 * Boss variant of the animated warning popup: AnimatedWarningScreenBase runs the shared build
 * steps and timeline, and calls these overrides for the bar region, the white title, the boss
 * sound and the centre content. The fields are filled from the atlas regions and sound named in
 * their Binding annotations, so populateContent depends on them being loaded first.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.warning.AnimatedWarning;

public class BossWarningScreen extends AnimatedWarningScreenBase {
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas", name = "barBoss")
    private TextureRegion barBossAnimation;
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas", name = "exclamation")
    private TextureRegion exclamationAnimation;
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas", name = "nameBarBoss")
    private TextureRegion nameBarBossAnimation;
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning/boss.ogg")
    private Sound bossSound;

    /**
     * Creates an animated warning screen for a boss.
     */
    public BossWarningScreen(AnimatedWarning warning, WarningCallbacks callbacks) {
        super(warning, callbacks);
    }

    @Override
    protected void populateContent(Group content) {
        Image exclamation = new Image(exclamationAnimation);
        // Centred on the screen width, with its bottom 23 below the middle. For example, a height
        // of 1000 gives y 477. Sizes are read at build time, so the screen must already be sized
        // when populateContent runs.
        exclamation.setPosition(getWidth() / 2 - exclamation.getWidth() / 2, getHeight() / 2 - 23);
        content.addActor(exclamation);

        Label warning = new Label(Strings.bossWarningText, UiStyles.labelStyleAlt(140, Color.WHITE));
        warning.setAlign(TextAlign.CENTER);
        // Sizing the label to its text makes getWidth the text width, which the centring on the
        // next line needs.
        warning.setSize(warning.getMinWidth(), warning.getPrefHeight());
        // Placed 160 below the exclamation's bottom, so an exclamation y of 477 gives 317.
        warning.setPosition(getWidth() / 2 - warning.getWidth() / 2, exclamation.getY() - 160);
        content.addActor(warning);
    }

    @Override
    protected TextureRegion getBarAnimation() {
        return barBossAnimation;
    }

    @Override
    protected Color getTitleColor() {
        return Color.WHITE;
    }

    @Override
    protected String getTitleText() {
        return Strings.bossTitleText;
    }

    @Override
    protected Sound getSound() {
        return bossSound;
    }
}
