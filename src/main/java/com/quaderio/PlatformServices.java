package com.quaderio;

/**
 * The platform's services, registered as a manager under this type; nothing in this version calls
 * one of them.
 */
public interface PlatformServices {
}
