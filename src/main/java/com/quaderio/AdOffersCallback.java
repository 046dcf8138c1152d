package com.quaderio;

import com.quaderio.platform.OffersOS;

/**
 * Receives ad network events, with or without an extra value.
 */
public interface AdOffersCallback {
    /** Implementers override either the onAdEvent pair or the onAdCompleted/onAdFailed pair; each delegates to the other. */
    default void onAdEvent(OffersOS.AdNetwork adNetwork, String event) {
        onAdCompleted(adNetwork, event);
    }

    default void onAdEvent(OffersOS.AdNetwork adNetwork, String event, String value) {
        onAdFailed(adNetwork, event, value);
    }

    default void onAdCompleted(OffersOS.AdNetwork adNetwork, String event) {
        onAdEvent(adNetwork, event);
    }

    default void onAdFailed(OffersOS.AdNetwork adNetwork, String event, String value) {
        onAdEvent(adNetwork, event, value);
    }
}
