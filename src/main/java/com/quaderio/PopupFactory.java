/*
 * Static-only holder whose create returns a new DefaultVariationSource over the given AppServices.
 */
package com.quaderio;

public class PopupFactory {
    private PopupFactory() {
    }

    public static VariationSource create(AppServices as) {
        return new DefaultVariationSource(as);
    }
}
