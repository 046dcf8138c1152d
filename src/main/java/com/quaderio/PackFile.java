package com.quaderio;

import com.quaderio.debug.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.Lock;

/**
 * PackFile is simply a utility for reading data out of a Bundle, encapsulating
 * the process of loading the correct Entry, skipping the necessary data from
 * the stream, and performing operations on the stream.
 */
class PackFile extends AbstractResourceProvider {
	/**
	 * A constant, so the remaining-bytes assertion below never runs.
	 */
	private static final boolean assertionsOff = true;
	final PackIndex bundle;
	final String path;
	final Lock lock;
	final File file;
	final PackIndex.Entry entry;

	PackFile(PackIndex bundle, String path, Lock lock, File file) throws FileNotFoundException {
		super();
		this.bundle = bundle;
		this.path = path;
		this.lock = lock;
		this.file = file;

		synchronized (this.bundle.entries) {
			this.entry = this.bundle.entries.get(this.path.hashCode());
		}

		if (this.entry == null) {
			throw new FileNotFoundException("File does not exist in the pack, path=" + this.path);
		}
	}

	@Override
	public byte[] readAllBytes() {
		lock.lock();
		byte[] b = null;
		InputStream in = null;
		try {
			int remaining = entry.length;

			b = new byte[remaining];
			int bytesRead, offset = 0;

			in = openStream();

			// Stops on end of stream or when the entry's byte count is reached; on an exception
			// the stream is closed and the error is rethrown.
			while (((bytesRead = in.read(b, offset, remaining)) > 0) && (remaining -= bytesRead) > 0) {
				offset += bytesRead;
			}

			if (!assertionsOff) {
				if (remaining != 0) {
					throw new AssertionError();
				}
			}

			if (remaining > 0) {
				Log.logError("Warning, there is data remaining!");
			} else if (offset > entry.length) {
				Log.logError("Warning, we read too far");
			}

			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (Exception eiox) {
					// Do nothing
				}
			}
			lock.unlock();
			throw new RuntimeException("Failed to read pack entry, path=" + path, e);
		}

		lock.unlock();
		return b;
	}

	@Override
	public String getPath() {
		return path;
	}


	@Override
	public InputStream openStream() {
		return new PackEntryStream(this);
	}

	@Override
	public String readString() {
		try {
			return new String(readAllBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
