package com.quaderio;

import java.util.Map;

/**
 * Provides attributes as a map of names to values.
 */
public interface AttributeSource {
    /**
     * Keys are attribute names; values may be of any type.
     */
    Map<String, Object> asMap();
}
