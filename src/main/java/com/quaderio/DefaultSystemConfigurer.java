package com.quaderio;

/** This app's systems need no setup beyond the engine's own. */
public class DefaultSystemConfigurer implements Systems.SystemConfigurer {
}
