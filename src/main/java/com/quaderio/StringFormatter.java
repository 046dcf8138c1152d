package com.quaderio;

import java.util.Formatter;

public class StringFormatter {
	/**
	 * The shared argument array and buffer are why the method is synchronized.
	 */
	private static final Object[] args = new Object[1];
	private static final StringBuffer buffer = new StringBuffer();
	private static final Formatter formatter = new Formatter(buffer);

	/** An alternative to {@link String#format(String, Object...)} for appending to a StringBuffer */
	public synchronized static StringBuffer appendFormatted(StringBuffer result, String format, int value) {
		args[0] = value;
		// Clears the output of the previous call before formatting.
		buffer.setLength(0);
		formatter.format(format, args);
		result.append(buffer);
		return result;
	}
}
