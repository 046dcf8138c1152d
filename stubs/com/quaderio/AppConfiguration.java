// Stands in for the engine's Android application configuration: the surface and sensor settings of the backend.
package com.quaderio;

public class AppConfiguration {
    public int depth = 16, stencil = 0;
    public boolean useAccelerometer = true, useCompass = true;
}
