/*
 * Warning popup for a found monster. It gives the shared build steps and timeline of
 * AnimatedWarningScreenBase the found-bar region, a black title, the monster sound, and a head
 * image with a caption. The Binding annotations name the atlas regions and the sound these fields
 * receive.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.warning.AnimatedWarning;

public class MonsterWarningScreen extends AnimatedWarningScreenBase {
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas", name = "barFound")
    private TextureRegion barFoundAnimation;
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas", name = "head")
    private TextureRegion headAnimation;
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning.atlas", name = "nameBarFound")
    private TextureRegion nameBarFoundAnimation;
    @ScreenAnnotations.Binding(key = "virtualworld/animations/warning/monsterFound.ogg")
    private Sound monsterSound;

    /**
     * Creates an animated warning screen for a monster.
     */
    public MonsterWarningScreen(AnimatedWarning warning, WarningCallbacks callbacks) {
        super(warning, callbacks);
    }

    @Override
    protected Sound getSound() {
        // The base timeline plays this sound when its first run action fires.
        return monsterSound;
    }

    @Override
    protected void populateContent(Group content) {
        Image head = new Image(headAnimation);
        // Centred on the screen width, with its bottom 23 below the middle. The sizes are read at
        // build time, so the screen must already be sized when populateContent runs.
        head.setPosition(getWidth() / 2 - head.getWidth() / 2, getHeight() / 2 - 23);
        content.addActor(head);

        Label warning = new Label(Strings.monsterFoundText, UiStyles.labelStyleAlt(68, Color.WHITE));
        warning.setAlign(TextAlign.CENTER);
        warning.setSize(warning.getMinWidth(), warning.getPrefHeight());
        // Centred like the head and placed 150 below its bottom, so a head y of 477 gives 327.
        warning.setPosition(getWidth() / 2 - warning.getWidth() / 2, head.getY() - 150);
        content.addActor(warning);
    }

    @Override
    protected TextureRegion getBarAnimation() {
        return barFoundAnimation;
    }

    @Override
    protected Color getTitleColor() {
        // The black title text is drawn over the found bars as the scrolling label.
        return Color.BLACK;
    }

    @Override
    protected String getTitleText() {
        return Strings.foundTitleText;
    }
}
