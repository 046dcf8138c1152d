package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;

import java.util.HashMap;
import java.util.Map;

/**
 * A label of the game view, sized to its first text. Labels made while a session is registered
 * belong to it and are disposed when the session is unregistered.
 */
public class TextLabel extends Label {
    private static final Map<String, Array<TextLabel>> sessions = new HashMap<>();
    private static String currentSession;

    /** Makes the session current; labels made from now on belong to it. */
    public static void register(String sessionId) {
        if (!sessions.containsKey(sessionId)) {
            sessions.put(sessionId, new Array<>());
        }
        currentSession = sessionId;
    }

    /** Disposes the labels of the session and forgets it. */
    public static void unregister(String sessionId) {
        Array<TextLabel> labels = sessions.remove(sessionId);
        if (sessionId.equals(currentSession)) {
            currentSession = null;
        }
        if (labels != null) {
            for (TextLabel label : labels) {
                label.dispose();
            }
        }
    }

    /** The style that a label is made with; a copy, so that its font can be changed. */
    public static class TextLabelBuilder {
        public final LabelStyle style;

        public TextLabelBuilder(LabelStyle style) {
            this.style = style.copy();
        }
    }

    public TextLabel(String text, TextLabelBuilder builder) {
        super(text, builder.style);
        e(getPrefWidth(), getPrefHeight());
        if (currentSession != null) {
            sessions.get(currentSession).add(this);
        }
    }

    public void setAlignment(TextAlign align) {
        setAlign(align);
    }

    public void setTextColor(Color color) {
        setFontColor(color);
    }
}
