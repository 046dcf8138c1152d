package com.quaderio;

import com.amazon.insights.abtest.DefaultVariation;

import java.util.Map;
import java.util.Set;

/**
 * Provides access to Amazon Insights A/B test variations.
 */
public interface VariationSource {
    /**
     * Returns a map of all variations.
     */
    Map<String, DefaultVariation> getVariations();

    /**
     * Returns all the variations for the specified keys
     */
    Map<String, DefaultVariation> getVariations(Set<String> keys);

    /**
     * Reports whether the given variation is currently active.
     */
    boolean isActive(DefaultVariation variation);
}
