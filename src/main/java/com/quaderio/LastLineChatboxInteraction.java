/*
 * Posts the last line of the interaction's "chatbox" list as a message from the source entity. The
 * message is tagged with the entity's login when it has one, and with a reset time when "reset_at"
 * is present. Nothing is posted without "chatbox" or with an empty list, and execute reports true
 * either way.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.interactions.Interaction;

/**
 * Posts one of the scripted chatbox lines as a message from the entity
 */
public class LastLineChatboxInteraction extends InteractionSystem.InteractionExecutor {
    @Override
    public boolean execute(Entity source, Interaction interaction) {
        final ObjectMap<String, Object> map = interaction.map;
        if (map.containsKey("chatbox")) {
            final Array openers = map.p("chatbox");
            if (openers.size == 0) {
                return true;
            }
            // The empty case has already returned, so size - 1 is at least 0; for example, three
            // lines give index 2, the last one.
            String especiallyEpicQuote = (String) openers.get(MathUtil.nonNegative(openers.size - 1));

            String username = source.has(Login.class) ? source.get(Login.class).login : null;
            TimeUtils.Timestamp resetTime = null;
            if (map.containsKey("reset_at")) {
                resetTime = new TimeUtils.Timestamp(map.i("reset_at"));
            }

            App.getEventBus().post(new EntityMessageEvent(source.id, username, especiallyEpicQuote, true, resetTime));
        }
        return true;
    }

    @Override
    public String getType() {
        return "chatbox";
    }
}
