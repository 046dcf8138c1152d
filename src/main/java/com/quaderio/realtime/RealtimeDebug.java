/*
 * Global holder of the realtime connection state, which starts as DISCONNECTED.
 */
package com.quaderio.realtime;

public class RealtimeDebug {
    public static enum RealtimeState {
        DISCONNECTED,
        CONNECTING,
        AUTHENTICATING,
        CONNECTED,
    }

    /**
     * A plain static field, shared by all code in the process.
     */
    public static RealtimeState state = RealtimeState.DISCONNECTED;
}
