package com.quaderio;

/** The types that the engine's systems are set up through. */
public final class Systems {
    private Systems() {
    }

    /** Sets up the systems of an engine; the app resolves it to its own implementation. */
    public interface SystemConfigurer {
    }
}
