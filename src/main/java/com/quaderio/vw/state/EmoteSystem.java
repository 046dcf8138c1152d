/*
 * Relays emotes between the local player and other avatars over the event bus. Outgoing: an
 * EmoteStateEvent carrying an AnimationState becomes an EmoteMessage tagged with the local user's
 * id and is posted as a NetworkEvent. Incoming: screen data of class "emoteMessage" supplies a
 * target avatar id and a state string, which are applied to that entity's AnimationState. Both
 * directions rely on the listeners set up in registerListeners.
 */
package com.quaderio.vw.state;

import com.quaderio.App;
import com.quaderio.debug.Log;
import com.quaderio.Event;
import com.quaderio.TypedScreenData;
import com.quaderio.EngineSystem;
import com.quaderio.Entity;
import com.quaderio.LocalPlayer;
import com.quaderio.NetworkEvent;
import com.quaderio.AnimationState;
import com.quaderio.vw.net.NetworkMessage;

/**
 * {@link EmoteSystem} is responsible to receive emote events, generate emote messages and send these messages to the server and vice-versa.
 */
public class EmoteSystem extends EngineSystem {

    @Override
    public void registerListeners() {
        // Only the event's state is forwarded; a null state makes sendEmoteState throw.
        App.getEventBus().register(this, EmoteStateEvent.class, evt -> sendEmoteState(evt.state));
        App.getEventBus().register(this, TypedScreenData.class, evt -> {
            // Other screen data classes are ignored; the values are read under the keys
            // targetAvatarId and emoteState.
            if (evt.className.equals("emoteMessage")) {
                applyEmote(evt.values.getString("targetAvatarId"), evt.values.getString("emoteState"));
            }
        });
    }

    /**
     * Each failure (a missing id or state, an unknown entity, no AnimationState, or an exception
     * from setFullState) is logged and the emote is dropped instead of being thrown out of the
     * listener.
     */
    private void applyEmote(String targetAvatarId, String emoteState) {
        if (targetAvatarId == null || emoteState == null) {
            Log.logError("userId and emoteState must not be null");
            return;
        }
        Entity targetAvatar = engine.getEntity(targetAvatarId);
        if (targetAvatar == null) {
            Log.logError("Entity was not found");
            return;
        }
        AnimationState animationState = targetAvatar.get(AnimationState.class);
        if (animationState != null) {
            try {
                animationState.setFullState(emoteState, true);
            } catch (Exception e) {
                Log.logErrorArgs("Exception thrown while changing state, is there somebody doing something bad in the room? %s", emoteState);
                Log.logErrorArgs("message=%s", e.getMessage());
            }
        } else {
            Log.logError("Entity does not have State");
        }
    }

    private void sendEmoteState(AnimationState state) {
        if (state == null) {
            throw new NullPointerException("State must not be null");
        }
        EmoteMessage emoteStateMessage = new EmoteMessage();
        emoteStateMessage.emoteState = state.getFullState();
        LocalPlayer localPlayer = engine.get(LocalPlayer.class);
        // The target id is the local user's own id, taken from the engine's LocalPlayer, so a
        // LocalPlayer must exist when an emote is sent.
        emoteStateMessage.targetAvatarId = localPlayer.getUser().userId;
        App.getEventBus().post(new NetworkEvent(emoteStateMessage));
    }

    public static class EmoteStateEvent extends Event {
        final private AnimationState state;

        public EmoteStateEvent(AnimationState state) {
            this.state = state;
        }
    }

    /**
     * {@link EmoteMessage} is the contract to send and receive emote information from server.
     */
    public static class EmoteMessage extends NetworkMessage {
        public String emoteState;
        public String targetAvatarId;
    }
}
