// Stands in for the engine's Application: the running backend that the game asks for its type, logging, preferences and the render thread.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.TextureManager;
import com.quaderio.Preferences;

public interface Application {
    enum ApplicationType {
        Android, Desktop, HeadlessDesktop, Applet, WebGL, iOS
    }

    ApplicationType getType();

    /** The Android API level. */
    int getVersion();

    void log(String tag, CharSequence message);

    void error(String tag, CharSequence message);

    void error(String tag, CharSequence message, Throwable exception);

    Preferences getPreferences(String name);

    /** Runs the runnable on the render thread before the next frame. */
    void postRunnable(Runnable runnable);

    TextureManager getTextureManager();

    /** Ends the application. */
    void exit(int code);
}
