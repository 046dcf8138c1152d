/*
 * Lets game code listen for judged notes: the Listeners holder is itself a Listener, so one
 * onNoteJudged call on it reaches all listeners registered in it.
 */
package com.quaderio;

/**
 * Tells its listeners of each note that was judged.
 */
public class HitEvents extends GameController<HitEvents.Listener> {
    public HitEvents(GameContext game) {
        super(game, new Listeners());
    }

    public interface Listener {
        void onNoteJudged(HitSource source, HitReport.Entry entry, HitFeedback feedback);
    }

    static class Listeners extends DeferredRegistry.Holder<Listener> implements Listener {
        private Listeners() {
        }

        @Override
        public void onNoteJudged(HitSource source, HitReport.Entry entry, HitFeedback feedback) {
            // The same source, entry and feedback go to each listener in turn.
            forEach(l -> l.onNoteJudged(source, entry, feedback));
        }
    }
}
