/*
 * Exposes one entry of a pack file as a bounded InputStream. The constructor registers the stream
 * in PackIndex.openStreams, takes the PackFile's lock and opens the pack file positioned at the
 * entry's first byte. Every read is capped by the entry's remaining byte count. close releases the
 * lock and unregisters the stream, so each constructed stream needs exactly one close.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * PackEntryStream will wrap a stream for an entry in a pack file,
 * allowing reading from that file adhering to its constraints. For example,
 * the skipping behavior and length of the InputStream will be affected as a
 * result of the underlying file being a Pack.
 */
class PackEntryStream extends InputStream {
	final PackFile packFile;

	private InputStream stream;
	private int remaining;

	/**
	 * Registration and locking happen before the file is opened; if opening or skipping fails,
	 * both are undone and the IOException is rethrown unchecked.
	 */
	PackEntryStream(PackFile packFile) throws RuntimeException, Error {
		this.packFile = packFile;

		remaining = this.packFile.entry.length;

		PackIndex.openStreams.put(this, this.packFile.path);
		this.packFile.lock.lock();
		// Above 16 live streams this only logs a warning; it does not refuse to open.
		if (PackIndex.openStreams.size() > 16) {
			Log.logWarning("Warning, more than 16 resources open=>" + PackIndex.openStreams);
		}

		try {
			stream = new FileInputStream(this.packFile.file);
			// The entry offset is relative to the data region, so both skips are needed, e.g.
			// dataOffset 100 and entry offset 40 put the stream at byte 140.
			PackIndex.skipFully(stream, this.packFile.bundle.dataOffset);
			PackIndex.skipFully(stream, this.packFile.entry.offset);
		} catch (IOException e) {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
				stream = null;
			}
			PackIndex.openStreams.remove(this);
			this.packFile.lock.unlock();
			throw new RuntimeException(e);
		}
	}

	@Override
	public int available() throws IOException {
		// Reports bytes left in the entry, not what the file can deliver without blocking.
		return remaining;
	}

	@Override
	public void close() throws IOException {
		try {
			// A second close finds stream null and throws, so the lock is released once per
			// construction.
			if (stream == null) {
				throw new RuntimeException();
			}
			InputStream s = stream;
			// Cleared before closing so finalize treats the stream as closed even if s.close
			// fails.
			stream = null;
			s.close();
			PackIndex.openStreams.remove(this);
			packFile.lock.unlock();
		} catch (IOException iox) {
			PackIndex.openStreams.remove(this);
			packFile.lock.unlock();
			throw iox;
		}
	}

	@Override
	public int read() throws IOException {
		try {
			if (remaining <= 0) {
				return -1;
			}

			--remaining;
			return stream.read();
		} catch (IOException iox) {
			packFile.lock.unlock();
			throw iox;
		}
	}

	@Override
	public int read(byte[] b) throws IOException {
		try {
			if (remaining <= 0) {
				return -1;
			}

			// With remaining 10 and a 4096-byte buffer, at most 10 bytes are requested.
			int ret = stream.read(b, 0, Math.min(remaining, b.length));
			remaining -= ret;
			return ret;
		} catch (IOException iox) {
			packFile.lock.unlock();
			throw iox;
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		try {
			if (remaining <= 0) {
				return -1;
			}

			int ret = stream.read(b, off, Math.min(remaining, len));
			remaining -= ret;
			return ret;
		} catch (IOException iox) {
			packFile.lock.unlock();
			throw iox;
		}
	}

	@Override
	public long skip(long n) throws IOException {
		try {
			// Skipping past the entry's end is rejected rather than clamped.
			if (n > remaining) {
				throw new IOException("Cannot skip, n=" + n + " remaining=" + remaining);
			}

			// Reduces remaining by the bytes actually skipped, so reads stay within the entry.
			long skipped = stream.skip(n);
			remaining -= (int) skipped;
			return skipped;
		} catch (IOException iox) {
			packFile.lock.unlock();
			throw iox;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// A non-null stream here means close was never called, so the held lock is released and
		// the leak is reported.
		if (stream != null) {
			packFile.lock.unlock();

			AppUtils.logNonFatal((Throwable) new IllegalStateException("Unclosed stream path=" + packFile.path));
			throw new IllegalStateException("path=" + packFile.path);
		}
		super.finalize();
	}

	@Override
	public boolean markSupported() {
		return false;
	}
}
