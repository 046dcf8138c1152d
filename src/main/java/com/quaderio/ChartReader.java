/*
 * Parses a binary chart stream into a NoteTrack: the ChartInfo header through its registered
 * codec, then an int note count, then that many tagged note records, then an optional trailing
 * section. Each note record begins with one tag byte that picks the NoteRegistry codec which
 * creates and fills the note.
 */
package com.quaderio;

import com.quaderio.dance.game.map.ChartInfo;
import com.quaderio.dance.game.map.Note;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChartReader {
    public static NoteTrack read(InputStream in) throws IOException {
        final NoteRegistry registry = NoteRegistry.createDefault();
        final DataInputStream data = new DataInputStream(in);
        final NoteTrack track = new NoteTrack();
        track.setChart(new ChartInfo());
        registry.getByClass(ChartInfo.class).read(track.getChart(), data);
        // Read notes
        final int count = data.readInt();
        // A negative count is rejected; zero yields an empty note array.
        if (count < 0) {
            throw new IOException("Invalid note count: " + count);
        }
        final List<Note> noteList = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            final byte tag = data.readByte();
            final NoteRegistry.NoteCodec codec = registry.getByTag(tag);
            // Tags outside 0 to 127, unregistered tags, and tags whose codec builds something
            // other than a Note all fail the whole read.
            if (codec == null || !Note.class.isAssignableFrom(codec.type())) {
                throw new IOException("Unknown note tag: " + tag);
            }
            final Note note = (Note) codec.create();
            codec.read(note, data);
            noteList.add(note);
        }
        final Note[] notes = noteList.toArray(new Note[0]);
        track.setNotes(notes);
        // Optional trailing section, read only from version 2 on
        try {
            if (data.readInt() >= 2) {
                track.getChart().mode = TimingCurve.read(data);
            }
        } catch (IOException ignored) {
        }
        return track;
    }
}
