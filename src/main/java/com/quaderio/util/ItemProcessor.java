/*
 * Declares only a deprecated, serializable nested holder of palette, linked and dependent color
 * strings.
 */
package com.quaderio.util;

import java.io.Serializable;

public class ItemProcessor {
	@Deprecated
	public static class ColorsJson implements Serializable {
		public String[][] palettes;
		public String linkedColors;
		public String[] dependentColors;
	}

}
