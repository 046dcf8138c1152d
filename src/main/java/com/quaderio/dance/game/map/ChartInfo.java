/*
 * Holds a chart's timing data: start and end times, a resolution, typed scoring sections, tempo
 * sections and a timing curve mode. The nested serializer acts as a note codec that fills a
 * ChartInfo from a binary DataInputStream in a fixed field order. copy makes a new ChartInfo that
 * shares the section arrays, and equality compares every field, checking the arrays element by
 * element.
 */
package com.quaderio.dance.game.map;

import com.quaderio.Copyable;
import com.quaderio.NoteRegistry;
import com.quaderio.TimingCurve;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

public class ChartInfo implements Copyable {
	public long startTime;

	public long endTime;

	public Section[] sections;

	public TempoSection[] tempoSections;

	public int resolution;

	public TimingCurve mode = TimingCurve.DEFAULT;

	/**
	 * This is a shallow copy, so both objects point at the same sections and tempoSections arrays.
	 * Replacing an element, or changing a Section's mutable fields, shows up in both.
	 */
	public ChartInfo copy() {
		final ChartInfo ci = new ChartInfo();
		ci.endTime = endTime;
		ci.resolution = resolution;
		ci.sections = sections;
		ci.startTime = startTime;
		ci.tempoSections = tempoSections;
		ci.mode = mode;
		return ci;
	}

	public static final class Section {
		public SectionType type;
		public long startTime;
		public long endTime;

		public Section(final SectionType type, final long startTime, final long endTime) {
			this.type = type;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		public enum SectionType {
			/**
			 * The byte ids do not follow declaration order, so ordinal() cannot stand in for id.
			 * fromId is the reverse mapping: for example, id 2 gives BONUS_X10.
			 */
			BONUS_X10((byte) 2),
			BONUS_X2((byte) 0),
			BONUS_X5((byte) 1),
			COMBO((byte) 5),
			EASY((byte) 3),
			HARD((byte) 4);

			public final byte id;

			SectionType(final byte id) {
				this.id = id;
			}

			public static SectionType fromId(final byte id) {
				switch (id) {
					case 0:
						return SectionType.BONUS_X2;
					case 1:
						return SectionType.BONUS_X5;
					case 2:
						return SectionType.BONUS_X10;
					case 3:
						return SectionType.EASY;
					case 4:
						return SectionType.HARD;
					case 5:
						return SectionType.COMBO;
					// Any byte outside 0 to 5 throws, which aborts reading a chart that contains
					// an unknown section type.
					default:
						throw new IllegalArgumentException();
				}
			}
		}

		@Override
		public boolean equals(final Object other) {
			if (other == this) {
				return true;
			} else if (other instanceof Section) {
				final Section s = (Section) other;

				if (s.startTime != startTime) {
					return false;
				}

				if (s.endTime != endTime) {
					return false;
				}

				if (s.type != type) {
					return false;
				}

				return true;
			} else {
				return false;
			}
		}
	}

	public static final class TempoSection {
		public final long startTime;
		public final long endTime;
		public final float tempo;

		public TempoSection(final long startTime, final long endTime, final float tempo) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.tempo = tempo;
		}

		@Override
		public boolean equals(final Object object) {
			if (object instanceof TempoSection) {
				final TempoSection other = (TempoSection) object;

				if (other.startTime != startTime) {
					return false;
				}

				if (other.endTime != endTime) {
					return false;
				}

				if (other.tempo != tempo) {
					return false;
				}

				return true;
			} else {
				return false;
			}
		}

		@Override
		public String toString() {
			return "<TempoSection startTime=" + startTime + " endTime=" + endTime + " tempo=" + tempo + "/>";
		}
	}

	public static final class ChartInfoSerializer implements NoteRegistry.NoteCodec {
		@Override
		public Class<ChartInfo> type() {
			return ChartInfo.class;
		}

		public ChartInfo createChartInfo() {
			return new ChartInfo();
		}

		@Override
		public void read(final Object target, final DataInputStream data) throws IOException {
			readInfo((ChartInfo) target, data);
		}

		/**
		 * Reads big-endian values in this order: startTime, endTime, resolution, then a section
		 * count followed by that many entries of one type byte and two longs, then a tempo count
		 * followed by that many entries of two longs and a float. mode is not read, so it keeps
		 * whatever the target already holds.
		 */
		public void readInfo(final ChartInfo chart, final DataInputStream data) throws IOException {
			chart.startTime = data.readLong();
			chart.endTime = data.readLong();
			chart.resolution = data.readInt();
			chart.sections = new Section[data.readInt()];

			for (int i = 0; i < chart.sections.length; i++) {
				// Java evaluates arguments left to right, so the type byte is read before the
				// start and end longs, as the stream layout requires.
				chart.sections[i] = new Section(Section.SectionType.fromId(data.readByte()), data.readLong(), data.readLong());
			}

			chart.tempoSections = new TempoSection[data.readInt()];

			for (int i = 0; i < chart.tempoSections.length; i++) {
				chart.tempoSections[i] = new TempoSection(data.readLong(), data.readLong(), data.readFloat());
			}
		}

		@Override
		public byte tag() {
			return Byte.MAX_VALUE;
		}

		@Override
		public Object create() {
			return createChartInfo();
		}
	}

	@Override
	public Object copyAsObject() {
		return copy();
	}

	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		} else if (other instanceof ChartInfo) {
			final ChartInfo c = (ChartInfo) other;

			if (c.endTime != endTime) {
				return false;
			}

			if (c.resolution != resolution) {
				return false;
			}

			if (c.startTime != startTime) {
				return false;
			}

			// Arrays.equals compares element by element using Section.equals, and it treats two
			// null arrays as equal.
			if (!Arrays.equals(c.sections, sections)) {
				return false;
			}

			if (!Arrays.equals(c.tempoSections, tempoSections)) {
				return false;
			}

			// mode is dereferenced on this instance, so it must be non-null here.
			if (!mode.equals(c.mode)) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}
}
