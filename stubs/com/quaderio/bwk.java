// Stands in for the engine's crash reporter: records a non-fatal error in the application log.
package com.quaderio;

import com.badlogic.gdx.Gdx;

public class bwk {
    public static void a(Throwable throwable) {
        if (Gdx.app != null) {
            Gdx.app.error("NonFatal", String.valueOf(throwable), throwable);
        } else {
            throwable.printStackTrace();
        }
    }
}
