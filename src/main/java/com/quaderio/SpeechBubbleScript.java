/*
 * Script data for a speech bubble: required text, a repeatable flag, an optional timer, and a
 * display time derived from the text length, plus transient view objects.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.font.Label;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.scripts.Scripts;

/**
 * Script holding the text of a speech bubble shown for an entity
 */
public class SpeechBubbleScript extends Scripts.Script<SpeechBubbleScript> {
    public final String text;
    public final boolean repeatable;
    public final TimeUtils.Timestamp timer;
    public float displayTime;
    public transient LayoutTable actor;
    public transient Label label;
    public transient AtlasRegion bubbleRef;
    public transient NinePatch cameraRef;

    public SpeechBubbleScript(final String text, TimeUtils.Timestamp timer, boolean repeatable) {
        super(SpeechBubbleScript.class);
        if (text == null) {
            throw new NullPointerException("Text cannot be null");
        }
        this.text = text;
        this.repeatable = repeatable;
        this.timer = timer;
        // Display time grows with the text length, between 3 and 6 seconds
        this.displayTime = MathUtil.max(3.0f, Math.min(6.0f, text.length() * .1f + 3.0f));
        cameraTarget = Scripts.Script.CameraTarget.RENDER;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The actor is handed a null Stage and dropped, so a second dispose skips this step.
        if (actor != null) {
            actor.a((Stage) null);
            actor = null;
        }
    }
}
