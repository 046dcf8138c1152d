/*
 * Runs chatbox interactions: it always posts an InteractionEvent for the target, then, when the
 * interaction lists chatbox strings, posts one of them chosen at random as an EntityMessageEvent
 * from the target.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.interactions.Interaction;

public class ChatboxInteraction extends InteractionSystem.InteractionExecutor {
    private final String type;

    public ChatboxInteraction(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean execute(Entity target, Interaction interaction) {
        App.getEventBus().post(new InteractionEvent(target, interaction));
        if (interaction.map.containsKey("chatbox")) {
            final Array<String> chatboxes = interaction.map.getArray("chatbox");
            /**
             * this is a way to randomly select a string from a list of strings
             */
            if (chatboxes.size > 0) {
                // Math.random is in [0, 1), so the truncated index lies in 0..size-1; with 3
                // strings and 0.7, 2.1 becomes index 2.
                String message = chatboxes.get((int) (Math.random() * chatboxes.size));
                // The login is null when the target has no Login component, and the expiry is null
                // without reset_at.
                String login = target.has(Login.class) ? target.get(Login.class).login : null;
                TimeUtils.Timestamp expiry = interaction.map.containsKey("reset_at") ? new TimeUtils.Timestamp(interaction.map.getString("reset_at")) : null;
                App.getEventBus().post(new EntityMessageEvent(target.id, login, message, true, expiry));
            }
        }
        return true;
    }
}
