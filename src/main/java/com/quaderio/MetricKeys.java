/*
 * Holds one metric attribute key, the name of the EVENT_NAME enum constant, and cannot be
 * instantiated.
 */
package com.quaderio;

import com.amazon.ags.constants.metrics.MetricConstants;

public class MetricKeys {

    private MetricKeys() {
    }

    public static final String eventNameKey = MetricConstants.MetricRestrictedStringValueAttributeKeys.EVENT_NAME.name();
}
