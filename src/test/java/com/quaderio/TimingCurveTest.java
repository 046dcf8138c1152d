/*
 * Tests TimingCurve.read on bytes built here: values inside, before and after the points, equality
 * of two reads, and an IOException for each malformed input.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class TimingCurveTest {
    /**
     * Writes the version, the point count, then each point as a long time and an int value;
     * arguments come in time, value pairs.
     */
    private static ByteArrayInputStream curve(int version, long... timeValuePairs) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(version);
        out.writeInt(timeValuePairs.length / 2);
        for (int i = 0; i < timeValuePairs.length; i += 2) {
            out.writeLong(timeValuePairs[i]);
            out.writeInt((int) timeValuePairs[i + 1]);
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    public void readCurveAccumulatesTheInterpolatedRateAndExtrapolatesWithTheLastOne() throws IOException {
        final TimingCurve curve = TimingCurve.read(curve(1, 0, 50, 100, 50, 200, 150));

        // With points (0,50), (100,50), (200,150): the value is 0 before time 0 and 5 at 10, and
        // past the last point 10 more units add 15, as 150 per 100 gives.
        assertEquals(0, curve.valueAt(-20));
        assertEquals(5, curve.valueAt(10));
        assertEquals(50, curve.valueAt(100));
        assertEquals(151, curve.valueAt(200));
        assertEquals(166, curve.valueAt(210));
        assertEquals(1234, TimingCurve.DEFAULT.valueAt(1234));
        assertEquals(curve, TimingCurve.read(curve(1, 0, 50, 100, 50, 200, 150)));
    }

    @Test
    public void unsupportedVersionsAndUnorderedOrUnanchoredPointsAreRejected() {
        // In order: version 2, a first point at time 5 instead of 0, and time 10 given twice.
        final long[][] bad = {{0, 100}, {5, 100, 10, 100}, {0, 100, 10, 100, 10, 50}};
        final int[] versions = {2, 1, 1};
        for (int i = 0; i < bad.length; i++) {
            try {
                TimingCurve.read(curve(versions[i], bad[i]));
                fail("read case " + i);
            } catch (IOException expected) {
            }
        }
    }
}
