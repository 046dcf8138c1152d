package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.game.multiplayer.events.MultiplayerEvent;
import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.dance.pvp.game.RoomGame;

/**
 * Follows a participant's score through a match: the local dancer's from the game's own play,
 * which it tells the room of at each change, and another's from the events of its source (over the
 * room for a real-time dancer), each taken once the scene's time reaches it.
 */
public class RoomParticipantTracker extends ParticipantTracker {
    private final GameContext game;
    private final EventQueue events;

    public RoomParticipantTracker(GameContext game, Participant participant) {
        super(participant);
        this.game = game;
        final Task.Producer<EventQueue> source = game.getMatch().getParticipantSource().getEventQueue(participant);
        this.events = participant.type == Participant.Type.LOCAL || source == null ? null : source.get();
    }

    @Override
    public void update(long sceneTime) {
        if (participant.type == Participant.Type.LOCAL) {
            final long score = (long) game.getCamera().getScore();
            if (score != getTime()) {
                setTime(score);
                if (game.getMatch().getNetwork() instanceof RoomGame) {
                    final ObjectMap<String, Object> data = new ObjectMap<>();
                    data.a("score", (int) score);
                    ((RoomGame) game.getMatch().getNetwork()).send(participant.id, sceneTime, MultiplayerEvent.Type.SCORE.value, data);
                }
            }
            return;
        }
        while (events != null && events.peek() != null && events.peek().time <= sceneTime) {
            final MultiplayerEvent event = events.poll();
            if (event.type == MultiplayerEvent.Type.SCORE) {
                setTime(event.getData().e("score"));
            } else {
                fireEvent(event.time, event.getData().e("count"));
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (events != null) {
            events.dispose();
        }
    }
}
