/*
 * Draws a fading glow quad over one lane, tinted with an affinity's colour. setPressed lights it
 * at full alpha. While the lane is released, each draw lowers the alpha, and nothing is drawn once
 * it reaches 0.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.dance.app.Affinity;

import java.util.HashMap;
import java.util.Map;

public final class LaneGlow {
    /**
     * One fixed colour per affinity, shared by every glow.
     */
    private static final Map<Affinity, Color> affinityColors = new HashMap<>();

    static {
        affinityColors.put(Affinity.FLOW, Color.valueOf("6c55e2"));
        affinityColors.put(Affinity.HARMONY, Color.valueOf("3cc2d7"));
        affinityColors.put(Affinity.HYPE, Color.valueOf("ee7633"));
        affinityColors.put(Affinity.MELODY, Color.valueOf("f640b9"));
        affinityColors.put(Affinity.RHYTHM, Color.valueOf("53e85d"));
        affinityColors.put(Affinity.VOLTAGE, Color.valueOf("faf216"));
    }

    private final LaneLayout laneLayout;
    private float glowAlpha;
    private final int lane;
    private boolean pressed;
    private final Color color;
    private final TextureRegion texture;

    public LaneGlow(GameContext gameContext, Affinity affinity, int lane) {
        this.lane = lane;
        laneLayout = gameContext.getLaneLayout();
        this.color = affinityColors.get(affinity);
        texture = new TextureRegion((Texture) gameContext.getAsset("game/game/laneDown.png"));
    }

    public void draw(QuadRenderer rend) {
        final float laneWidth = laneLayout.getLaneWidth();

        final float x = lane;

        final float textureLength = texture.getWidth() / texture.getHeight();
        if (glowAlpha > 0) {
            // The glow fades out once the lane is released
            if (!pressed) {
                // Alpha falls by 4 per second of frame time and stops at 0. At 60 frames per
                // second it drops about 0.067 per frame, so a glow at 1.0 is gone after 15 frames,
                // a quarter second.
                glowAlpha = Math.max(0, glowAlpha - (Gdx.graphics.getDeltaTime() * 4));
            }
            rend.setColor(color.r, color.g, color.b, glowAlpha);
            // Spans one lane from x - 0.5 at the hit depth, with its length taken from the
            // texture's width-to-height ratio divided by the lane width.
            rend.drawQuad(texture, x - 0.5f, 0, laneLayout.getHitDepth(), 1, textureLength / laneWidth);
            // Restores white so later quads on the same renderer are not tinted.
            rend.setPackedColor(Color.WHITE.toFloatBits());
        }
    }

    /**
     * Set whether a lane is pressed or released.
     */
    public void setPressed(boolean newState) {
        pressed = newState;
        // Releasing keeps the current alpha so draw can fade it out.
        if (newState) {
            glowAlpha = 1.0f;
        }
    }
}
