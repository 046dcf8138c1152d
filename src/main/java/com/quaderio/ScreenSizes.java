/*
 * Candidate screen widths as strings; ReleaseAppConfig parses each into a Resolution.
 */
package com.quaderio;

public class ScreenSizes {
    public static boolean enabled = false;
    public static String[] sizes = {"640", "420"};
}
