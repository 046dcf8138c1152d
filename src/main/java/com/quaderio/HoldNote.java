/*
 * Defines a hold note, which carries an array of trail points, each with its own key and time,
 * together with its codec. The codec fills a blank note from a record of time, key, point count
 * and then the points. ChartLoader later shifts the note time and each point's time.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class HoldNote extends Note {
    public static final class TrailPoint {
        public final int key;
        /**
         * Mutable, unlike key, so the chart start time can be subtracted after reading.
         */
        public long time;

        public TrailPoint(long time, int key) {
            this.key = key;
            this.time = time;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TrailPoint) {
                TrailPoint other = (TrailPoint) obj;
                return other.key == key && other.time == time;
            }
            return false;
        }

        @Override
        public String toString() {
            return "<TrailPoint key=" + key + " time=" + time + "/>";
        }
    }

    public HoldNote() {
        // Default constructor for the codec
    }

    public HoldNote(int key, long time, TrailPoint[] points) {
        this.key = key;
        this.time = time;
        this.points = points;
    }

    @Override
    public NoteType getType() {
        return NoteType.HOLD;
    }

    @Override
    public TrailPoint[] getEvents() {
        return points;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the base Note fields match and the points arrays also compare equal
        // under ObjectUtils.equal.
        if (super.equals(obj) && obj instanceof HoldNote) {
            HoldNote note = (HoldNote) obj;
            return ObjectUtils.equal(points, note.points);
        }
        return false;
    }

    public TrailPoint[] points;

    public static class HoldNoteCodec implements NoteRegistry.NoteCodec<HoldNote> {
        @Override
        public Class<HoldNote> type() {
            return HoldNote.class;
        }

        @Override
        public byte tag() {
            return 'B';
        }

        @Override
        public HoldNote create() {
            return new HoldNote();
        }

        @Override
        public void read(HoldNote out, DataInputStream in) throws IOException {
            out.time = in.readLong();
            out.key = in.readByte();
            final int len = in.readInt();
            // A negative point count is rejected; zero gives an empty, non-null array.
            if (len < 0) {
                throw new IOException("Invalid trail point count: " + len);
            }
            final List<TrailPoint> list = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                // Java evaluates arguments left to right, so the long time is read before the byte
                // key, which matches the record layout. The key byte is signed and so lands in
                // -128 to 127.
                list.add(new TrailPoint(in.readLong(), in.readByte()));
            }
            out.points = list.toArray(new TrailPoint[0]);
        }
    }
}
