// Stands in for the engine's Gdx: the backend's modules, under their full and their short names (set together by the backend).
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLProfiler;
import com.badlogic.gdx.keyboard.Keyboard;

public class Gdx {
    public static Application app, b;
    public static Graphics graphics, g;
    public static Audio audio, c;
    public static Files files, d, j;
    public static GL20 gl, gl20, e;
    public static GLProfiler f;
    public static Input input, h, keyboard, Keyboard2;
    public static Keyboard i;
    public static final ThreadCheck a = new ThreadCheck();
    /** Set once the application is being disposed. */
    public static volatile boolean terminating;
    private static volatile Thread glThread;

    /** Holds the check that the GL calls run on the right thread. */
    public static class ThreadCheck {
        private volatile Runnable check;

        public void a(Runnable check) {
            this.check = check;
        }
    }

    /** Records the thread that owns the GL context. */
    public static void a(Thread thread) {
        glThread = thread;
    }

    public static Thread getGlThread() {
        return glThread;
    }

    /** Runs the registered thread check, if any. */
    public static void checkThread() {
        Runnable check = a.check;
        if (check != null) {
            check.run();
        }
    }

    public static void setApp(Application application) {
        app = b = application;
    }

    public static void setGraphics(Graphics value) {
        graphics = g = value;
    }

    public static void setAudio(Audio value) {
        audio = c = value;
    }

    public static void setFiles(Files value) {
        files = d = j = value;
    }

    public static void setGL(GL20 value) {
        gl = gl20 = e = value;
    }

    public static void setInput(Input value) {
        input = h = keyboard = Keyboard2 = value;
    }
}
