package com.quaderio;

import com.quaderio.platform.OffersOS;

/**
 * Receives ad network events, with or without an extra value.
 */
public interface AdOffersCallback {
    void onAdEvent(OffersOS.AdNetwork adNetwork, String event);

    void onAdEvent(OffersOS.AdNetwork adNetwork, String event, String value);
}
