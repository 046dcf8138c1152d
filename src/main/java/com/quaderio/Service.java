package com.quaderio;

/**
 * The service that the service locator holds.
 */
public interface Service {
}
