package com.quaderio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An {@link OutputStream} which replaces newline characters with the two character sequence "\\n".
 */
public class NewlineEscapingStream extends OutputStream {

	private final OutputStream out;

	public NewlineEscapingStream(OutputStream outputStream) {
		out = Preconditions.checkNotNull(outputStream);
	}

	@Override
	public void close() throws IOException {
		out.close();
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void write(int c) throws IOException {
		// Only the single byte 10 is escaped; carriage returns pass through unchanged.
		if (c == '\n') {
			out.write('\\');
			out.write('n');
		} else {
			out.write(c);
		}
	}
}
