package com.quaderio;

/**
 * Configs that DanceApp registers under "screens.connect" and "screens.connect.recovery"; no screen
 * of this version reads those keys, so they have no settings of their own.
 */
public final class ConnectScreens {
    public static class Connect {
    }

    public static class Recovery {
    }

    private ConnectScreens() {
    }
}
