/*
 * Draws the pvp pole: a background image chosen by roster size, a scrolling strip of pole lines,
 * and, for rosters of more than three, a label showing the participant count. The pole-line
 * texture is given a Repeat wrap mode, and an anonymous Actor lowers its v offset every frame so
 * the lines appear to move. The background is built before the count label, because the label
 * takes its size and position from it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

/**
 * A PoleView draws the pole background and a repeating pole-line texture that is scrolled during update
 */
public class PoleView extends BaseView {
    private final Texture poleTexture;
    private final ImageWidget poleBackground;

    public PoleView(GameContext gameContext) {
        super(gameContext);
        poleTexture = (Texture) gameContext.getAsset("game/pvp/poleLines.png");
        // Given ClampToEdge and Repeat wrap modes, so that v values outside 0 to 1, which scroll
        // produces, tile the lines.
        poleTexture.a(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);

        // More than three participants, for example four, selects the "Many" background and adds
        // the count label; exactly three does neither.
        boolean isManyPlayers = gameContext.getMatch().getRoster().getParticipants().size() > 3;
        poleBackground = buildBackground(isManyPlayers);
        c(poleBackground);

        c(attachComponents());

        if (isManyPlayers) {
            c(buildCountLabel(gameContext));
        }

        c(25, 238);
        a(Actions.a(0, -400, 0.3f));

    }

    private Label buildCountLabel(GameContext gameContext) {
        int playerCount = gameContext.getMatch().getRoster().getParticipants().size();
        final Label label = new Label(String.valueOf(playerCount), UiStyles.labelStyle(42, UiStyles.white));
        label.setClipped(true);
        label.setMarkupEnabled(false);
        label.setAlign(TextAlign.CENTER);
        label.setFitting(NewFontRenderer.Fitting.FIXED);
        label.e(poleBackground.H(), label.getPrefHeight());
        // Placed relative to the background, 32 above the background's J() value.
        label.c(poleBackground.I(), poleBackground.J() + 32);
        return label;
    }

    private ImageWidget buildBackground(boolean isManyPlayers) {
        String backgroundPath = isManyPlayers ? "game/pvp/poleBackgroundMany.png" : "game/pvp/poleBackground.png";
        ImageWidget background = new ImageWidget(SkinAssets.loadDrawable(backgroundPath));
        background.c(-58, -121);

        return background;
    }

    /**
     * Builds the actor that draws the scrolling pole lines.
     */
    private Actor attachComponents() {
        Actor poleActor = new Actor() {
            private float scroll;

            @Override
            public void a(float delta) {
                // Move the texture's v coordinates over time
                scroll -= 3.0F * delta;
            }

            @Override
            public void a(Batch batch, float parentAlpha) {
                // remap is 278 divided by poleTexture.d(); with d() at 139 it is 2. The strip is
                // drawn 278 tall, with v running from scroll + remap to scroll.
                float remap = 278.0F / poleTexture.d();
                batch.a(poleTexture, I(), J(), poleTexture.f(), 278.0F, 0, scroll + remap, 1, scroll);
            }
        };

        poleActor.c(-10, -34);

        return poleActor;
    }

}
