/*
 * Parses a pack header and checks pack contents by MD5. The header holds an int data offset, an
 * int file count and a 16-byte hash of the data region, followed by 28-byte records (key, offset,
 * length, 16-byte hash) keyed by path.hashCode(). readFile returns a stored per-file hash without
 * touching data, validateStream hashes the whole data region and validateFile hashes one entry.
 * Both validate methods expect a stream positioned at the pack's start, so each call needs a fresh
 * stream. openStreams is a process-wide registry of live entry streams across all packs.
 */
package com.quaderio;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;

public class PackIndex {
	public static final Map<InputStream, String> openStreams = Collections.synchronizedMap(new HashMap());

	private static final byte[] emptyHash;
	final Map<Integer, Entry> entries;
	final int dataOffset;
	final int fileCount;
	private final byte[] expectedHash;

	public static PackIndex read(InputStream in) throws IOException {
		Map<Integer, Entry> entries = new HashMap<Integer, Entry>();

		DataInputStream din = new DataInputStream(in);
		final int dataOffset = din.readInt();
		final int fileCount = din.readInt();

		byte[] hash = new byte[16];
		din.read(hash);

		// The record count comes from dataOffset, not fileCount: dataOffset 80 gives 80-4-4-16 =
		// 56 header bytes, and the loop, stepping 28, reads two records.
		int headerLength = dataOffset - 4 - Integer.BYTES - hash.length;
		for (int p = 0; p < headerLength; p += Integer.BYTES * 3 + 16) {
			// A later record with the same key replaces an earlier one in the map.
			int key = din.readInt();
			int offset = din.readInt();
			int len = din.readInt();
			byte[] fileHash = new byte[16];
			din.read(fileHash);

			Entry e = new Entry(offset, len, fileHash);
			entries.put(key, e);
		}

		return new PackIndex(entries, dataOffset, fileCount, hash);
	}

	static void skipFully(InputStream in, int s) throws IOException {
		// A short skip, such as at end of file, throws instead of leaving the stream
		// mispositioned.
		if (in.skip(s) != s) {
			throw new IOException("Could not skip " + s);
		}
	}

	private PackIndex(Map<Integer, Entry> entries, int dataOffset, int fileCount, byte[] expectedHash) {
		this.entries = new ConcurrentHashMap<Integer, Entry>(entries);
		this.dataOffset = dataOffset;
		this.fileCount = fileCount;
		this.expectedHash = expectedHash;
	}

	/**
	 * FileManager compares this stored hash with the file set's expected hash to choose a local
	 * pack without reading its data.
	 */
	public byte[] readFile(String path) throws IOException {
		Entry e;
		synchronized (entries) {
			e = entries.get(path.hashCode());
		}

		if (e == null) {
			throw new FileNotFoundException("File does not exist in this pack, path=" + path);
		}

		return e.hash;
	}

	public AbstractResourceProvider openStream(File packFile, String path, Lock lock) throws IOException {
		return new PackFile(this, path, lock, packFile);
	}

	/**
	 * Everything from dataOffset to end of stream is hashed, so trailing bytes change the result.
	 */
	public boolean validateStream(InputStream in) throws IOException {
		final byte[] b = new byte[32 * 1024];
		skipFully(in, dataOffset);
		MessageDigest md5Digest = Checksums.md5Digest();

		int bytesRead;
		while ((bytesRead = in.read(b)) > 0) {
			md5Digest.update(b, 0, bytesRead);
		}

		return Arrays.equals(md5Digest.digest(), expectedHash);
	}

	/**
	 * Validate the file specified by string, against the supplied hash.
	 *
	 * @param in   A stream made from the Pack File.
	 * @param path The string used to access the file in {@link FileManager#getFile(String, boolean, FileManager.FileCallback)}.
	 * @param hash The first 16 bytes of the MD5 hash for the specified File.
	 * @return boolean indicating if the file is valid.
	 */
	public boolean validateFile(InputStream in, String path, byte[] hash) throws IOException {
		Entry e;
		int hashCode = path.hashCode();
		synchronized (entries) {
			e = entries.get(hashCode);
		}

		if (e == null) {
			throw new FileNotFoundException("File not found for path=" + path);
		}

		skipFully(in, dataOffset);
		skipFully(in, e.offset);

		byte[] buffer = new byte[1 << 14];
		int remaining = e.length;
		int bytesRead;

		final MessageDigest md5Digest = Checksums.md5Digest();
		// Stops at the entry's length or at end of stream, whichever comes first.
		while (remaining > 0 && (bytesRead = in.read(buffer, 0, Math.min(buffer.length, remaining))) > 0) {
			md5Digest.update(buffer, 0, bytesRead);
			remaining -= bytesRead;
		}
		byte[] fileHash = md5Digest.digest();

		// A digest equal to that of zero input bytes means nothing was read; this is thrown as an
		// error rather than returned as a mismatch.
		if (Arrays.equals(emptyHash, fileHash)) {
			throw new IllegalStateException("Hash is empty path=" + path);
		}
		return Arrays.equals(fileHash, hash);
	}

	static {
		emptyHash = Checksums.md5Digest().digest();
	}

	/**
	 * offset is counted from dataOffset; length is the entry's byte count.
	 */
	public static class Entry {
		final int offset;
		final int length;
		private final byte[] hash;

		public Entry(int offset, int length, byte[] hash) {
			super();
			this.offset = offset;
			this.length = length;
			this.hash = hash;
		}
	}
}
