/*
 * Keeps participants ranked by the latest time each one's tracker reports, and tells listeners
 * when that ranking changes. start may run only once and calls refresh. refresh has rebuild make a
 * ParticipantTracker per participant and record its starting time, reset clear the timing state,
 * and resort publish the first order. During play, once elapsed time reaches the first note,
 * update polls every tracker at most once per delay. Trackers report new times through onUpdate,
 * which marks the ranking dirty so the next poll resorts it.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.multiplayer.participant.Participant;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticipantSync extends GameController<ParticipantSync.Listener> {
    /**
     * Published ranking with lookup in both directions. The owner keeps one instance and refills
     * it on every change, so a listener that holds the reference sees later orders.
     */
    public static class Order {
        final Array<Participant> participants = new Array<>(128);
        final ObjectIntMap<Participant> indexes = new ObjectIntMap<>(128);

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Order) {
                final ParticipantSync.Order other = (ParticipantSync.Order) obj;
                return other.participants.equals(participants);
            }
            return false;
        }

        public Participant get(int index) throws IllegalArgumentException {
            if (index < 0) {
                throw new IllegalArgumentException();
            }
            if (index >= participants.size) {
                throw new IllegalArgumentException();
            }
            return participants.b(index);
        }

        public int indexOf(Participant p) throws IllegalArgumentException {
            final int index = indexes.a(p, -1);
            if (index < 0) {
                throw new IllegalArgumentException();
            }
            return index;
        }

        public int size() {
            return participants.size;
        }
    }

    public interface Listener {
        void onRebuilt();

        void onOrderChanged(ParticipantSync.Order order);
    }

    static class ListenerBroadcast extends DeferredRegistry.Holder<ParticipantSync.Listener> implements ParticipantSync.Listener {
        private ListenerBroadcast() {
        }

        @Override
        public void onRebuilt() {
            forEach(l -> l.onRebuilt());
        }

        @Override
        public void onOrderChanged(ParticipantSync.Order order) {
            forEach(l -> l.onOrderChanged(order));
        }
    }

    @Override
    protected void update(float delta) {
        // Timing comes from the game's elapsed time; nothing runs before start, outside play, or
        // while paused.
        if (started && game.getStatistics().isPlaying() && !game.getStatistics().isPaused()) {
            if (hasReached()) {
                update(game.getElapsedTime());
            }
        }
    }

    private boolean hasReached() {
        if (reached) {
            return true;
        }
        // The first note's time is looked up once and cached; with no notes yet, false is returned
        // and the lookup is retried next frame. With the first note at 2000, elapsed 1500 gives
        // false and 2000 gives true, which then sticks until reset.
        if (firstNoteTime == Long.MIN_VALUE) {
            final List<Note> notes = game.getInputHandler().getNotes();
            if (notes.size() > 0) {
                firstNoteTime = notes.get(0).time;
            } else {
                return false;
            }
        }
        reached = (game.getElapsedTime() >= firstNoteTime);
        return reached;
    }

    static class Timestamp {
        public long time;

        private Timestamp() {
        }
    }

    /**
     * Throttle interval for update(long), in the same units as sceneTime.
     */
    public static int DEFAULT_DELAY = 250;
    private final ObjectMap<Participant, ParticipantTracker> syncs = new ObjectMap<>();

    /**
     * Latest reported time per participant, read by ORDER; every participant being sorted needs an
     * entry here, which rebuild supplies.
     */
    private final Map<Participant, ParticipantSync.Timestamp> entries = new HashMap<>();
    private final Array<Participant> lastSorted = new Array<>(128), sorted;
    private final ParticipantSync.Order order = new ParticipantSync.Order();
    private boolean started, reached, dirty;
    private long firstNoteTime = Long.MIN_VALUE, nextUpdate;
    private int delay = DEFAULT_DELAY;

    public ParticipantSync(GameContext game) {
        super(game, new ParticipantSync.ListenerBroadcast());
        this.sorted = new Array<>(128);
    }

    public ParticipantTracker getSync(Participant p) {
        if (!started) {
            throw new IllegalStateException();
        }
        return syncs.b(p);
    }

    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException();
        }
        started = true;
        refresh();
    }

    public void refresh() {
        // Order matters: rebuild fills entries, which the comparator in resort reads, and reset
        // makes the next update(long) run at once.
        rebuild();
        reset();
        resort();
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void update(long sceneTime) {
        if (!started) {
            throw new IllegalStateException();
        }
        // With delay 250, a run at 1000 sets nextUpdate to 1250, so a call at 1100 returns early
        // and the next poll happens at 1250 or later.
        if (sceneTime < nextUpdate) {
            return;
        }
        nextUpdate = sceneTime + delay;
        for (final ParticipantTracker sync : syncs.j()) {
            sync.update(sceneTime);
        }
        if (dirty) {
            resort();
            dirty = false;
        }
    }

    public void resort() {
        sorted.a(ORDER);
        // Listeners hear onOrderChanged only when the sorted sequence differs from the previous
        // one; the Order is then refilled, with each participant's index equal to its position.
        if (!sorted.equals(lastSorted)) {
            order.participants.a();
            order.indexes.a();
            final int size = sorted.size;
            for (int i = 0; i < size; i++) {
                final Participant p = sorted.b(i);
                order.participants.a(p);
                order.indexes.b(p, i);
            }
            lastSorted.b(sorted);
            target.onOrderChanged(order);
        }
    }

    // Highest time first, ties broken by participant id
    private final Comparator<Participant> ORDER = (p1, p2) -> {
        // Times 1200 and 900 put the 1200 participant first; equal times fall back to comparing
        // ids.
        long t1 = entries.get(p1).time;
        long t2 = entries.get(p2).time;
        final int result;
        if (t1 < t2) {
            result = 1;
        } else if (t1 > t2) {
            result = -1;
        } else {
            result = p1.id.compareTo(p2.id);
        }
        return result;
    };

    private void rebuild() {
        final ParticipantSource source = game.getMatch().getParticipantSource();
        final ParticipantTrackerFactory syncFactory = game.findService(ParticipantTrackerFactory.class);
        lastSorted.a();
        sorted.a();
        for (final Participant p : source.getParticipants()) {
            sorted.a(p);
            final ParticipantTracker sync = syncFactory.create(game, p);
            // Tracker updates write the new time into the existing Timestamp and mark the ranking
            // dirty; both onEvent callbacks do nothing here.
            sync.setListener(new ParticipantTracker.Listener() {

                @Override
                public void onEvent(Participant participant, long time, int attempt) {
                }

                @Override
                public void onUpdate(Participant participant, long time) {
                    entries.get(participant).time = time;
                    dirty = true;
                }

                @Override
                public void onEvent(Participant participant, long time, String sound, int attempt) {
                }
            });
            // Any tracker already held for this participant is replaced and disposed.
            final ParticipantTracker old = syncs.a(p, sync);
            if (old != null) {
                old.dispose();
            }
            final ParticipantSync.Timestamp ts = new ParticipantSync.Timestamp();
            ts.time = sync.getTime();
            entries.put(p, ts);
        }
        target.onRebuilt();
    }

    private void reset() {
        firstNoteTime = Long.MIN_VALUE;
        reached = false;
        // Zero lets the first update(long) after a refresh poll at once for any non-negative
        // sceneTime.
        nextUpdate = 0;
    }
}
