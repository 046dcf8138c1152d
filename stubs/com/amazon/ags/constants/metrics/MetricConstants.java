// Stand-in for the Amazon GameCircle SDK (com.amazon.ags).
package com.amazon.ags.constants.metrics;

public final class MetricConstants {
    private MetricConstants() {
    }

    public enum MetricRestrictedStringValueAttributeKeys {
        EVENT_NAME
    }
}
