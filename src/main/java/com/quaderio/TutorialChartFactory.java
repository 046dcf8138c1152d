package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.tutorial.TutorialChart;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Builds the tutorial chart of a play step from the step's params. */
public final class TutorialChartFactory {
    /**
     * The params hold the chart's "name" (the id of the step that recovers from a stamina
     * failure), "duration" in milliseconds, "score" (the last attempt), "settings", "failures"
     * (texts by failure type, such as "swipe_too_slow") and "notes". Each note has a "type" (tap,
     * hold or swipe), "key", "time", a swipe's "direction", a hold's "trail" of points after its
     * head ({"time", "key"}), a "hint", its own "failures", and "hit" (the clock freezes on it
     * until it is played) and "target" (the finger shows it), both on unless turned off.
     */
    public static TutorialChart create(GdxMap<String, Object> params) {
        return new StepChart(params);
    }

    private static final class StepChart implements TutorialChart {
        private final GdxMap<String, Object> params;
        private final NoteTrack level = new NoteTrack();
        private final Map<Note, GdxMap<String, Object>> noteParams = new IdentityHashMap<>();
        private final TutorialSettings settings;

        StepChart(GdxMap<String, Object> params) {
            this.params = params;
            final List<Note> notes = new ArrayList<>();
            if (params.a("notes")) {
                for (GdxMap<String, Object> n : params.<GdxMap<String, Object>>h("notes")) {
                    final Note note = readNote(n);
                    noteParams.put(note, n);
                    notes.add(note);
                }
            }
            level.setNotes(notes);
            settings = new TutorialSettings(params.a("settings") ? params.g("settings") : new ObjectMap<>());
        }

        private static Note readNote(GdxMap<String, Object> n) {
            final int key = n.e("key");
            final long time = n.f("time");
            switch (Note.NoteType.fromName(n.a("type") ? n.i("type") : "tap")) {
                case TAP:
                    return new TapNote(key, time);
                case SWIPE:
                    return new SwipeNote(Note.SwipeDirection.fromName(n.i("direction")), key, time);
                case HOLD:
                    final List<HoldNote.TrailPoint> trail = new ArrayList<>();
                    // The head is the trail's first point, where a hold starts.
                    trail.add(new HoldNote.TrailPoint(time, key));
                    for (GdxMap<String, Object> p : n.<GdxMap<String, Object>>h("trail")) {
                        trail.add(new HoldNote.TrailPoint(p.f("time"), p.e("key")));
                    }
                    return new HoldNote(key, time, trail.toArray(new HoldNote.TrailPoint[0]));
                default:
                    throw new IllegalArgumentException(n.i("type"));
            }
        }

        private boolean flag(Note note, String name) {
            final GdxMap<String, Object> n = noteParams.get(note);
            return n != null && (!n.a(name) || n.c(name));
        }

        @Override
        public String getName() {
            return params.i("name");
        }

        @Override
        public long getDuration() {
            return params.f("duration");
        }

        @Override
        public boolean isTargetNote(Note note) {
            return flag(note, "target");
        }

        @Override
        public String getHint(Note note) {
            final GdxMap<String, Object> n = noteParams.get(note);
            return n == null ? null : n.i("hint");
        }

        /** The note's own text for the failure, else the chart's, else null (no popup). */
        @Override
        public String getFailureMessage(Note note, FailureType failureType) {
            final String type = failureType.name().toLowerCase(Locale.ROOT);
            final GdxMap<String, Object> n = noteParams.get(note);
            if (n != null && n.a("failures") && n.g("failures").a(type)) {
                return n.g("failures").i(type);
            }
            return params.a("failures") ? params.g("failures").i(type) : null;
        }

        @Override
        public boolean isHitNote(Note note) {
            return flag(note, "hit");
        }

        @Override
        public TutorialSettings getSettings() {
            return settings;
        }

        @Override
        public NoteTrack getLevel() {
            return level;
        }

        @Override
        public int getScore() {
            return params.e("score");
        }

        /** A chart with no note to freeze on is played as it comes, with normal input. */
        @Override
        public boolean isFinished() {
            for (Note note : level.getNotes()) {
                if (isHitNote(note)) {
                    return false;
                }
            }
            return true;
        }
    }

    private TutorialChartFactory() {
    }
}
