/*
 * Picks notes of the accepted types from the chart and pins one collectible item to each, spread
 * evenly, when the controller starts. A hit listener then looks each hit note up in that map and
 * reports a collection to the listeners only when the settings accept the hit's judgement. The map
 * is filled in onStart before the listener is registered, and dispose removes the listener again.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the match's collectibles on notes of the accepted types, spread evenly over the chart, and
 * reports when such a note is hit with an accepted judgement.
 */
public class CollectibleAssigner extends GameController<CollectibleAssigner.CollectibleListener> {
    public interface CollectibleListener {
        /** Invoked when a note carrying a collectible has been hit with an accepted judgement. */
        void onCollected(Note note, CollectibleItem item);
    }

    /**
     * Given to the base class as its target and forwards each collection to every listener it
     * holds.
     */
    static class CollectibleListenerProxy extends DeferredRegistry.Holder<CollectibleListener> implements CollectibleListener {
        private CollectibleListenerProxy() {
        }

        @Override
        public void onCollected(Note note, CollectibleItem item) {
            forEach(l -> l.onCollected(note, item));
        }
    }

    private final Map<Note, CollectibleItem> collectibleByNote = new HashMap<>();
    /**
     * A read-only view over the live map, so callers see later reassignments but cannot change
     * them.
     */
    private final Map<Note, CollectibleItem> collectibleByNoteView = Collections.unmodifiableMap(collectibleByNote);
    private NoteEventListener noteHitListener;

    public CollectibleAssigner(GameContext context) {
        super(context, new CollectibleListenerProxy());
    }

    @Override
    protected void onStart() {
        super.onStart();
        assignCollectibles();
        // The listener is kept in a field so that dispose can remove this exact instance.
        game.getService(GameListener.class).addListener(noteHitListener = createHitListener());
    }

    @Override
    public void dispose() {
        super.dispose();
        // Stays null if onStart never ran, so there is nothing to remove.
        if (noteHitListener != null) {
            game.getService(GameListener.class).removeListener(noteHitListener);
        }
    }

    public Map<Note, CollectibleItem> getCollectibleByNote() {
        return collectibleByNoteView;
    }

    private void assignCollectibles() {
        // Clearing first keeps a repeated start from mixing old and new assignments.
        collectibleByNote.clear();
        final CollectibleSettings settings = game.getMatch().getCollectibles();
        final List<CollectibleItem> items = settings.getItems();
        if (items.isEmpty()) {
            return;
        }
        final List<Note> candidates = new ArrayList<>();
        for (Note note : game.getInputHandler().getNotes()) {
            if (settings.containsNoteType(note.getType())) {
                candidates.add(note);
            }
        }
        // With more items than notes, the extra items are left out.
        final int count = Math.min(items.size(), candidates.size());
        for (int i = 0; i < count; i++) {
            // Spreads the items evenly over the candidates; with 3 items and 10 notes the indexes
            // are 0, 3 and 6. The long cast keeps the product from overflowing.
            final int index = (int) ((long) i * candidates.size() / count);
            collectibleByNote.put(candidates.get(index), items.get(i));
        }
    }

    private NoteEventListener createHitListener() {
        return new NoteEventListener.Adapter() {
            @Override
            public void onNoteHit(NoteHit hit) {
                final CollectibleItem item = collectibleByNote.get(hit.note);
                if (item != null && game.getMatch().getCollectibles().containsJudgement(hit.judgement)) {
                    target.onCollected(hit.note, item);
                }
            }
        };
    }
}
