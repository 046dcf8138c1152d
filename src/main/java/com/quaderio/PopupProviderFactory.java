package com.quaderio;

import com.quaderio.vw.popups.PopupDisplaySystem;

/**
 * Factory for creating extendable and configurable Popups from descriptors
 *
 */
public interface PopupProviderFactory extends Resettable {
    /**
     * The id and descriptor are passed through unchanged to build one provider.
     */
    PopupDisplaySystem.PopupProvider create(int id, TypedArgs descriptor);
}
