// Stand-in for the Adjust attribution SDK (com.adjust.sdk); no tracking server is reached.
package com.adjust.sdk;

public class Adjust {
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }
}
