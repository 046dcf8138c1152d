package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

/**
 * Draws one lane of the play field: its strip from the hit line to the far end, and the hit
 * marker on the hit line. The marker shrinks while the lane is pressed, flashes on a tap, is
 * tinted a moment after a judged hit, and grows in during the entrance.
 */
public final class LaneRenderer {
    /** Seconds that the entrance of a marker takes; each lane starts a little later. */
    private static final float ENTRANCE_TIME = 0.3f;
    private static final float ENTRANCE_STAGGER = 0.05f;
    /** Seconds that a flash or a judgement tint takes to fade. */
    private static final float FADE_TIME = 0.25f;
    private static final Color GOOD = new Color(0.33f, 0.91f, 0.36f, 1f);
    private static final Color BAD = new Color(0.93f, 0.2f, 0.2f, 1f);

    private final LaneLayout laneLayout;
    private final int index;
    private final TextureRegion strip;
    private final TextureRegion marker;
    private boolean pressed;
    private float flash;
    private float judgement;
    private Color judgementColor = GOOD;
    private float entrance = -1;
    private Runnable onEntered;

    public LaneRenderer(Group arrowGroup, GameContext gameContext, LaneConfig.Lane lane, int index) {
        this.laneLayout = gameContext.getLaneLayout();
        this.index = index;
        strip = new TextureRegion((Texture) gameContext.getAsset("game/game/laneBackground.jpg"));
        marker = new TextureRegion((Texture) gameContext.getAsset("game/game/laneDown.png"));
    }

    public void update(float delta) {
        flash = Math.max(0, flash - delta / FADE_TIME);
        judgement = Math.max(0, judgement - delta / FADE_TIME);
        if (entrance >= 0) {
            entrance += delta;
            if (entrance >= ENTRANCE_TIME + ENTRANCE_STAGGER * index) {
                entrance = -1;
                final Runnable done = onEntered;
                onEntered = null;
                if (done != null) {
                    done.run();
                }
            }
        }
    }

    public void drawNotes(QuadRenderer rend, float noteDepth) {
        final float hitDepth = laneLayout.getHitDepth();
        rend.drawQuad(strip, index - 0.5f, 0, hitDepth, 1, noteDepth - hitDepth);
    }

    public void drawArrows(QuadRenderer rend, float hitDepth) {
        float size = pressed ? 0.85f : 1f;
        if (entrance >= 0) {
            final float progress = Math.max(0, entrance - ENTRANCE_STAGGER * index) / ENTRANCE_TIME;
            size *= Math.min(1, progress);
        }
        if (size <= 0) {
            return;
        }
        if (judgement > 0) {
            rend.setColor(judgementColor.r, judgementColor.g, judgementColor.b, 1f);
        } else {
            final float light = 0.8f + 0.2f * flash;
            rend.setColor(light, light, light, 1f);
        }
        rend.drawQuad(marker, index - size / 2f, 0.02f, hitDepth - size / 2f, size, size);
        rend.setPackedColor(Color.WHITE.toFloatBits());
    }

    /** Puts the lane back as it was before the song: not pressed, no flash, no tint. */
    public void reset() {
        pressed = false;
        flash = 0;
        judgement = 0;
    }

    /** Grows the marker in; onDone runs once it is in place. */
    public void playEntrance(Runnable onDone) {
        onEntered = onDone;
        entrance = 0;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void flash() {
        flash = 1;
    }

    public void showGood() {
        judgementColor = GOOD;
        judgement = 1;
    }

    public void showBad() {
        judgementColor = BAD;
        judgement = 1;
    }
}
