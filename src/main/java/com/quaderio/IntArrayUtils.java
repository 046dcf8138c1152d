/*
 * Joins an int array with '.' between values, so {1, 2, 3} gives "1.2.3".
 */
package com.quaderio;

public final class IntArrayUtils {
	private IntArrayUtils() {
	}

	public static String join(final int[] arr) {
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			sb.append(arr[i]).append('.');
		}
		// Drops the trailing dot; with an empty array the end index is -1 and substring throws.
		return sb.substring(0, sb.length() - 1);
	}
}
