/*
 * Encodes three tagged records by hand and decodes them as a loader would: read a tag byte, fetch
 * that tag's codec from the default registry, create an empty record and let the codec fill it.
 */
package com.quaderio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quaderio.dance.game.map.ChartInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NoteRegistryTest {
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void defaultRegistryDecodesChartRecordsByTheirTag() throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        // Tag 127 starts the chart header, whose fields follow in the order its codec reads them:
        // start, end, resolution, one section, one tempo section.
        out.writeByte(127);
        out.writeLong(500);
        out.writeLong(90000);
        out.writeInt(192);
        out.writeInt(1);
        out.writeByte(1);
        out.writeLong(1000);
        out.writeLong(2000);
        out.writeInt(1);
        out.writeLong(0);
        out.writeLong(90000);
        out.writeFloat(120f);
        // Tag 1 with time 1500 and byte 2 decodes to TapNote(2, 1500).
        out.writeByte(1);
        out.writeLong(1500);
        out.writeByte(2);
        // Tag 'B': time 3000, key 1, one trail point at 3400 with byte 2.
        out.writeByte('B');
        out.writeLong(3000);
        out.writeByte(1);
        out.writeInt(1);
        out.writeLong(3400);
        out.writeByte(2);

        final NoteRegistry registry = NoteRegistry.createDefault();
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        final List<Object> records = new ArrayList<>();
        // Stops only when the stream runs dry, so each codec must consume exactly its record's
        // bytes or the next tag is read from the wrong place.
        while (in.available() > 0) {
            final NoteRegistry.NoteCodec codec = registry.getByTag(in.readByte());
            final Object record = codec.create();
            codec.read(record, in);
            records.add(record);
        }

        final ChartInfo expected = new ChartInfo();
        expected.startTime = 500;
        expected.endTime = 90000;
        expected.resolution = 192;
        expected.sections = new ChartInfo.Section[] {
                new ChartInfo.Section(ChartInfo.Section.SectionType.BONUS_X5, 1000, 2000)};
        expected.tempoSections = new ChartInfo.TempoSection[] {new ChartInfo.TempoSection(0, 90000, 120f)};
        assertEquals(expected, records.get(0));
        assertEquals(new TapNote(2, 1500), records.get(1));
        final HoldNote hold = (HoldNote) records.get(2);
        assertEquals(3000, hold.time);
        assertEquals(1, hold.key);
        assertArrayEquals(new HoldNote.TrailPoint[] {new HoldNote.TrailPoint(3400, 2)}, hold.getEvents());
        assertEquals(3, records.size());
        // A tag without a codec gives null, not an exception.
        assertNull(registry.getByTag((byte) -1));
        assertEquals(TapNote.class, registry.getByClass(TapNote.class).create().getClass());
    }
}
