package com.quaderio;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Utilities for dealing with Throwables.
 */
public abstract class ThrowableUtils {
	/**
	 * Returns the throwable followed by its chain of causes, stopping when a cause repeats.
	 */
	public static List<Throwable> getCauseChain(Throwable throwable) {
		// A LinkedHashSet keeps cause order and detects cycles, so a self-referencing cause cannot
		// loop forever.
		Set<Throwable> chain = new LinkedHashSet<>();
		// A null throwable yields an empty list.
		while (throwable != null && !chain.contains(throwable)) {
			chain.add(throwable);
			throwable = throwable.getCause();
		}
		return new ArrayList<>(chain);
	}

	/**
	 * Gets a stack trace string for the given throwable, or the empty string if throwable is {@code null}
	 */
	public static String getStackTraceString(Throwable throwable) {
		if (throwable == null) {
			return "";
		}

		// StringWriter needs no closing, so the PrintWriter is left open.
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		return stringWriter.toString();
	}
}
