package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.multiplayer.participant.Participant;

/**
 * Follows one participant's progress through the match and tells its listeners of each new time
 * and of the participant's events. Subclasses feed it from the participant's source.
 */
public abstract class ParticipantTracker implements Disposable {
    public interface Listener {
        /** The participant started a spin (boost), the int being the spin count. */
        void onEvent(Participant participant, long time, int attempt);

        void onUpdate(Participant participant, long time);

        void onEvent(Participant participant, long time, String sound, int attempt);
    }

    protected final Participant participant;
    private final Array<Listener> listeners = new Array<>();
    private Listener listener;
    private long time;

    protected ParticipantTracker(Participant participant) {
        this.participant = Preconditions.checkNotNull(participant);
    }

    /** Advances the tracker to the scene time. */
    public abstract void update(long sceneTime);

    /** The participant's latest known time. */
    public long getTime() {
        return time;
    }

    /** Replaces the main listener. */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addListener(Listener l) {
        if (!listeners.a(l, true)) {
            listeners.a(l);
        }
    }

    protected void setTime(long newTime) {
        time = newTime;
        if (listener != null) {
            listener.onUpdate(participant, newTime);
        }
        for (Listener l : listeners) {
            l.onUpdate(participant, newTime);
        }
    }

    protected void fireEvent(long eventTime, int attempt) {
        if (listener != null) {
            listener.onEvent(participant, eventTime, attempt);
        }
        for (Listener l : listeners) {
            l.onEvent(participant, eventTime, attempt);
        }
    }

    protected void fireEvent(long eventTime, String sound, int attempt) {
        if (listener != null) {
            listener.onEvent(participant, eventTime, sound, attempt);
        }
        for (Listener l : listeners) {
            l.onEvent(participant, eventTime, sound, attempt);
        }
    }

    @Override
    public void dispose() {
        listener = null;
        listeners.a();
    }
}
