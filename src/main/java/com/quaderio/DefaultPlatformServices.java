package com.quaderio;

/**
 * The PlatformServices that DanceApp registers.
 */
public class DefaultPlatformServices implements PlatformServices {
}
