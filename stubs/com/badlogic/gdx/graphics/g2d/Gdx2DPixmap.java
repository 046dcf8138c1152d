// Stands in for the engine's native pixmap tracker: counts the live pixmaps and their bytes.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.Gdx;

public class Gdx2DPixmap {
    private static int count, bytes;

    public static synchronized void allocated(int size) {
        count++;
        bytes += size;
    }

    public static synchronized void freed(int size) {
        count--;
        bytes -= size;
    }

    /** Bytes held by live pixmaps. */
    public static synchronized int b() {
        return bytes;
    }

    /** Live pixmaps. */
    public static synchronized int c() {
        return count;
    }

    /** Logs the live pixmaps. */
    public static synchronized void d() {
        if (Gdx.app != null) {
            Gdx.app.log("Gdx2DPixmap", "pixmaps=" + count + " bytes=" + bytes);
        }
    }

    /** Starts counting again from zero. */
    public static synchronized void a() {
        count = 0;
        bytes = 0;
    }
}
