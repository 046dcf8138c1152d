package com.quaderio;

/**
 * An ad network's offers, under the name the network adapters implement.
 */
public interface AdOffers extends AdProvider {
}
