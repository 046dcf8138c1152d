package com.quaderio;

/**
 * Manager that DanceApp registers for the app; nothing in this version looks it up or calls it,
 * so it holds only the app it was made for.
 */
public class FeatureManager {
    private final App app;

    public FeatureManager(App app) {
        this.app = Preconditions.notNull(app);
    }
}
