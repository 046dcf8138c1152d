/*
 * Decides which notes carry active boosters and reports when those notes are hit or missed.
 * onStart registers a note listener on the GameListener service and subscribes to NoteResults, and
 * onResultsLoaded records the notes that already have results. assignBoosters gives the strategy
 * the notes within the maximum note time, the non-passive boosters and a filter that accepts only
 * tap notes without results, then stores the outcome and announces it. Hits and misses on stored
 * notes are passed to listeners through the proxy, and dispose removes both registrations.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NoteBoosterAssigner extends GameController<NoteBoosterAssigner.NoteBoosterListener> implements NoteResults.Listener {

	public interface NoteBoosterListener {
		/** Invoked when a note carrying a booster has been hit. */
		void onBoosterCollected(Note note, Boosters.Booster booster);

		/** Invoked when the boosters have been assigned to notes. */
		void onBoostersAssigned(Map<Note, Boosters.Booster> notes);

		/** Invoked when a user has missed a note that would have a booster applied. */
		void onBoosterNoteMissed(Note note, Boosters.Booster booster);
	}

	static class NoteBoosterListenerProxy extends DeferredRegistry.Holder<NoteBoosterListener> implements NoteBoosterListener {

		private NoteBoosterListenerProxy() { }

		@Override
		public void onBoosterCollected(Note note, Boosters.Booster booster) {
			forEach(l -> l.onBoosterCollected(note, booster));
		}

		@Override
		public void onBoosterNoteMissed(Note note, Boosters.Booster booster) {
			forEach(l -> l.onBoosterNoteMissed(note, booster));
		}

		@Override
		public void onBoostersAssigned(Map<Note, Boosters.Booster> notes) {
			forEach(l -> l.onBoostersAssigned(notes));
		}

	}

	private final BoosterAssignmentStrategy assigner;
	/** Maps each {@link Note} to the booster it carries. */
	private final Map<Note, Boosters.Booster> boosterByNote = new HashMap<>();
	/**
	 * Read-only view handed to listeners and callers; it wraps boosterByNote without copying it,
	 * so it shows later changes.
	 */
	private final Map<Note, Boosters.Booster> boosterByNoteView = Collections.unmodifiableMap(boosterByNote);
	private boolean assigned;
	private NoteEventListener noteHitListener;
	/**
	 * Null until onResultsLoaded runs; isAssignable reads it, so results must be loaded before
	 * assignBoosters is called.
	 */
	private Set<Note> hitNotes;

	public NoteBoosterAssigner(GameContext context, BoosterAssignmentStrategy assigner) {
		super(context, new NoteBoosterListenerProxy());
		this.assigner = Preconditions.notNull(assigner);
	}

	@Override
	public void dispose() {
		super.dispose();

		game.getService(GameListener.class).removeListener(noteHitListener);
		game.getService(NoteResults.class).removeListener(this);
	}

	public void assignBoosters() {
		// Each call replaces all earlier assignments, so notes that are no longer assigned stop
		// causing hit or miss callbacks.
		Map<Note, Boosters.Booster> assigned = assigner.assign(getNotesWithinMaxTime(), availableBoosters(), n -> isAssignable(n));

		boosterByNote.clear();
		boosterByNote.putAll(assigned);

		// Listeners get the live view, so they see the map as it stands after this call.
		target.onBoostersAssigned(boosterByNoteView);

		this.assigned = true;
	}

	public Map<Note, Boosters.Booster> getBoosterByNote() {
		return boosterByNoteView;
	}

	@Override
	public void onResultsLoaded(NoteResults results) {
		// A new set is built on each load, so notes from an earlier load are dropped.
		hitNotes = new HashSet<>();
		for (NoteResults.Entry result : results.getEntries()) {
			hitNotes.add(result.note);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registers at priority 100 and keeps the instance in the field so dispose can remove the
		// same listener.
		game.getService(GameListener.class).addListener(noteHitListener = createHitListener(), 100);
		game.getService(NoteResults.class).addListener(this);
	}

	private boolean isAssignable(Note note) {
		// Only tap notes can carry boosters: a tap note already in the results gives false, and
		// every other type gives false.
		if (note.getType() == Note.NoteType.TAP) {
			// Tap notes already recorded in the results are excluded.
			return hitNotes.contains(note) == false;
		}
		return false;
	}

	private NoteEventListener createHitListener() {
		return new NoteEventListener.Adapter() {
			@Override
			public void onNoteHit(NoteHit hit) {
				Boosters.Booster booster = boosterByNote.get(hit.note);
				// Hits on notes without a booster are ignored; misses are handled the same way
				// below.
				if (booster != null) {
					target.onBoosterCollected(hit.note, booster);
				}
			}

			@Override
			public void onNoteMissed(Note note) {
				Boosters.Booster booster = boosterByNote.get(note);
				if (booster != null) {
					target.onBoosterNoteMissed(note, booster);
				}
			}
		};
	}

	private List<Note> getNotesWithinMaxTime() {
		final List<Note> valid = new ArrayList<>();
		final List<Note> all = game.getInputHandler().getNotes();
		final long max = game.getEmotes().getMaxNoteTime();
		// A maximum of 0 or less means no limit: e.g. max 5000 keeps notes with time up to 5000,
		// while max 0 keeps every note.
		if (max > 0) {
			log.info("Maximum note time is %d", max);
			for (Note n : all) {
				if (n.time <= max) {
					valid.add(n);
				}
			}
		} else {
			log.debug("There is no maximum time, allowing any notes");
			valid.addAll(all);
		}
		return valid;
	}

	private List<Boosters.Booster> availableBoosters() {
		final List<Boosters.Booster> all = new ArrayList<>();
		for (Boosters.Booster b : game.getMatch().getBoosterSet().getBoosters()) {
			// Passive boosters are skipped, so only non-passive boosters are placed on notes.
			if (b.isPassive() == false) {
				all.add(b);
			}
		}
		return all;
	}

	/**
	 * Per-entry result events are ignored; only the loaded results are used.
	 */
	@Override
	public void onEntryStarted(NoteResults.Entry result) {
	}

	@Override
	public void onEntryEnded(NoteResults.Entry result) {
	}

	@Override
	public void onEntryHit(NoteResults.Entry result, NoteHit hit) {
	}

}
