package com.quaderio;

import com.quaderio.parties.models.Feature;

/**
 * Events about the features that a party turns on and off.
 */
public final class PartyFeatures {
    private PartyFeatures() {
    }

    public static class FeatureChanged extends Event {
        public final Feature feature;
        public final boolean enabled;

        public FeatureChanged(Feature feature, boolean enabled) {
            this.feature = feature;
            this.enabled = enabled;
        }
    }
}
