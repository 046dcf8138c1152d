package com.quaderio;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The {@link BufferedEncodingStream} class collects data with a {@link ByteArrayOutputStream}, then when closed, passes the
 * buffered and encoded content to the underlying output stream.
 */
public class BufferedEncodingStream extends OutputStream {
	private final OutputStream out;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private boolean closed;

	public BufferedEncodingStream(final OutputStream out) {
		this.out = Preconditions.checkNotNull(out);
	}

	@Override
	public void close() throws IOException {
		if (!closed) {
			// The encoding runs only once, at close; later close calls only close the underlying
			// stream.
			out.write(Base64.encode(buffer.toByteArray(), Base64.NO_WRAP));
			closed = true;
		}
		// The underlying stream is closed on every call, even if it was already closed.
		out.close();
	}

	@Override
	public void write(final byte[] b) throws IOException {
		// Writing after close is caught only when assertions are enabled.
		assert (!closed);
		buffer.write(b);
	}

	@Override
	public void write(final byte[] b, final int off, final int len) throws IOException {
		assert (!closed);
		buffer.write(b, off, len);
	}

	@Override
	public void write(final int b) throws IOException {
		assert (!closed);
		buffer.write(b);
	}
}
