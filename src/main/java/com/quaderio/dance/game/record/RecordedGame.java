package com.quaderio.dance.game.record;

import com.badlogic.gdx.utils.Array;
import com.quaderio.BufferedEncodingStream;
import com.quaderio.Pool;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A simple representation of a game comprised of some number of timestamped
 * {@link RecordPoint}s.
 */
public class RecordedGame {

	public static final class RecordPoint {
		public enum RecordPointType {
			/**
			 * The byte codes are the values written to the stream, so changing them breaks reading
			 * recordings that already exist.
			 */
			ACTIVATE_BOOSTER((byte) 0x5),
			BOOST((byte) 0x3),
			COLLECT_LOOT((byte) 0x4),
			FINGER_DOWN((byte) 0x0),
			FINGER_DRAG((byte) 0x1),
			FINGER_UP((byte) 0x2);

			final byte code;

			private RecordPointType(byte code) {
				this.code = code;
			}
		}

		public RecordPointType type;
		public int time;
		public int keyCode;
		public int pointer;

		public RecordPoint() {
			set(RecordPointType.FINGER_DOWN, -1, -1, -1);
		}

		public void set(RecordPointType type, int time, int keyCode, int pointer) {
			this.type = type;
			this.time = time;
			this.keyCode = keyCode;
			this.pointer = pointer;
		}

		@Override
		public String toString() {
			return "<Point" + " type=" + type + " t=" + time + " k=" + keyCode + " p=" + pointer + "/>";
		}
	}

	private static final Pool<RecordPoint> POOL;
	private final Array<RecordPoint> points = new Array<RecordPoint>(1024);

	/**
	 * Saves the given record to the given output stream.
	 * @throws IOException File error
	 */
	public static void write(RecordedGame recordedGame, OutputStream os) throws IOException {
		// The output is layered so DataOutputStream writes into gzip, which writes into the
		// encoding stream. Closing dos closes all three in order.
		try (OutputStream l0os = new BufferedEncodingStream(os);
				OutputStream l1os = new GZIPOutputStream(l0os);
				DataOutputStream dos = new DataOutputStream(l1os)) {
			// The format is a point count, then 7 bytes per point: type, key, pointer, and a
			// 4-byte big-endian time.
			dos.writeInt(recordedGame.points.size);

			for (int i = 0, s = recordedGame.points.size; i < s; ++i) {
				RecordPoint point = recordedGame.points.b(i);
				// Time is an int, so this check can never fail. Key codes above 127 are rejected
				// so the value fits in a signed byte.
				if (point.time > Integer.MAX_VALUE) {
					throw new IllegalArgumentException();
				} else if (point.keyCode > 0x7F) {
					throw new IllegalArgumentException();
				}

				dos.writeByte(point.type.code);
				dos.writeByte((byte) point.keyCode);
				// Pointers above 127 are written as 0xFF, which reads back as -1.
				if (point.pointer > 0x7F) {
					dos.writeByte((byte) 0xFF);
				} else {
					dos.writeByte((byte) point.pointer);
				}
				dos.writeInt(point.time);
			}
		}
	}

	/** Adds an activate booster record point */
	public void addActivateBooster(long time, int boosterIndex) {
		// Time is narrowed to int, so games longer than Integer.MAX_VALUE time units would wrap.
		RecordPoint point = POOL.c();
		point.set(RecordPoint.RecordPointType.ACTIVATE_BOOSTER, (int) time, boosterIndex, 0);
		points.a(point);
	}

	/** Adds a boost point to the queue */
	public void addBoost(long time) {
		RecordPoint point = POOL.c();
		point.set(RecordPoint.RecordPointType.BOOST, (int) time, 0, 0);
		points.a(point);
	}

	/**
	 * Frees all record points back into the pool
	 */
	public void clear() {
		// This returns the points to the pool.
		POOL.a(points);
		points.a();
	}

	/**
	 * Adds a loot collection point to the queue
	 */
	public void addLootCollect(int count) {
		RecordPoint point = POOL.c();
		// Loot points have time 0 and store the count in keyCode, so write rejects counts above
		// 127.
		point.set(RecordPoint.RecordPointType.COLLECT_LOOT, 0, count, 0);
		points.a(point);
	}

	/** @return array of record points */
	public Array<RecordPoint> getPoints() {
		// This returns the array produced by points.b(), not the field itself.
		return points.b();
	}

	/**
	 * Adds a finger point to the queue
	 * @param time the time of the event.
	 * @param key the key clicked.
	 * @param pointer the pointer clicked.
	 */
	public void addFingerDown(final long time, int key, int pointer) {
		final RecordPoint point = POOL.c();
		point.set(RecordPoint.RecordPointType.FINGER_DOWN, (int) time, key, pointer);
		points.a(point);
	}

	/**
	 * Adds a finger point to the queue
	 * @param time the time of the event.
	 * @param key the key clicked.
	 * @param pointer the pointer clicked.
	 */
	public void addFingerDrag(final long time, int key, int pointer) {
		final RecordPoint point = POOL.c();
		point.set(RecordPoint.RecordPointType.FINGER_DRAG, (int) time, key, pointer);
		points.a(point);
	}

	/**
	 * Adds a finger point to the queue
	 * @param time the time of the event.
	 * @param key the key clicked.
	 * @param pointer the pointer clicked.
	 */
	public void addFingerUp(final long time, int key, int pointer) {
		final RecordPoint point = POOL.c();
		point.set(RecordPoint.RecordPointType.FINGER_UP, (int) time, key, pointer);
		points.a(point);
	}

	static {
		// The pool is shared by all recordings, so a point must not be kept after clear returns
		// it.
		POOL = new Pool.PoolBuilder<>(256, RecordPoint::new);
	}
}
