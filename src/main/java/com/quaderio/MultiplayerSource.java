/*
 * Builds a ParticipantSource from a game configuration map. It makes one Participant per
 * configured participant entry, each with at most one event queue producer, taken from a ghost
 * recording, from the networked game in real time, or from a simulated recording. It also picks up
 * an optional game record and the ghost flag. getEventQueue hands back the stored producer, so a
 * queue is only created when that producer runs.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.dance.pvp.game.NetworkedGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiplayerSource implements ParticipantSource {
    public static ParticipantSource fromConfig(final NetworkedGame game, GdxMap<String, Object> data) {
        MultiplayerSource source = new MultiplayerSource();
        if (data.a("multiplayer")) {
            final GdxMap multiplayer = data.g("multiplayer");
            for (GdxMap participant : (Array<GdxMap>) multiplayer.h("participants")) {
                final ObjectMap player = participant.g("player");
                final Participant local = new Participant(player);
                source.participants.add(local);
                Task.Producer<EventQueue> queue = null;
                // Ghost
                if (participant.a("ghost")) {
                    final Ghost ghost = Ghost.parse(participant.i("ghost"));
                    // The ghost data is parsed now, while its queue is created only when the
                    // producer is called.
                    queue = ghost::createQueue;
                }
                // Real-Time
                if (participant.c("real_time")) {
                    // A participant configured with more than one queue kind, for example both
                    // ghost and real_time, fails with IllegalStateException.
                    if (queue != null) {
                        throw new IllegalStateException();
                    }
                    queue = () -> new MultiplayerEventQueue(local.id, game);
                }
                // Simulation
                if (participant.a("simulated_recording")) {
                    if (queue != null) {
                        throw new IllegalStateException();
                    }
                    // The recording entry is looked up again each time this producer runs, not
                    // when the config is read.
                    queue = () -> RecordingQueue.fromMap(participant.g("simulated_recording"));
                }
                if (queue != null) {
                    source.addQueue(local, queue);
                }
            }
            if (multiplayer.a("record")) {
                source.record = new ConfigGameRecord(multiplayer.g("record"));
            }
            source.ghostEnabled = multiplayer.c("ghost");
        }
        return source;
    }

    private GameRecord record;
    private boolean ghostEnabled;
    /**
     * Kept in config order; getParticipants returns this same list, so changes made by callers
     * show up here.
     */
    private final List<Participant> participants = new ArrayList<>();
    private final Map<Participant, Task.Producer<EventQueue>> queues = new HashMap<>();

    private void addQueue(Participant p, Task.Producer<EventQueue> source) {
        // A second producer for an equal participant throws, which keeps one queue source per
        // participant.
        if (queues.put(p, source) != null) {
            throw new RuntimeException("Participant has more than one MultiplayerEventQueue");
        }
    }

    @Override
    public Task.Producer<EventQueue> getEventQueue(Participant p) {
        // Null for participants that had no queue kind configured.
        return queues.get(p);
    }

    @Override
    public GameRecord getRecord() {
        return record;
    }

    @Override
    public List<Participant> getParticipants() {
        return participants;
    }

    @Override
    public boolean isGhost() {
        return ghostEnabled;
    }
}
