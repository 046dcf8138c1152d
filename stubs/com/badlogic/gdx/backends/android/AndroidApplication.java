// Stands in for the engine's Android backend: an Activity that runs the game's listener (create, resize, a frame every 16 ms, pause, resume, dispose) on the main looper.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GLProfiler;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.keyboard.Keyboard;
import com.badlogic.gdx.utils.Array;
import com.quaderio.AppConfiguration;
import com.quaderio.AppListener;
import com.quaderio.Preferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AndroidApplication extends Activity implements Application {
    /** Milliseconds between two frames. */
    public static final long FRAME_MILLIS = 16;

    protected Graphics graphics;
    protected Input input;
    protected Audio audio;
    protected Files files;
    protected AppListener listener;
    protected AppConfiguration config;
    /** Runnables posted for the next frame; guarded by synchronizing on it. */
    protected final Array<Runnable> runnables = new Array<>();
    /** The runnables being run by the current frame. */
    protected final Array<Runnable> executedRunnables = new Array<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Preferences> preferences = new HashMap<>();
    private final TextureManager textureManager = new TextureManager();
    private boolean running, created, resumedOnce;
    private int width, height;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            renderFrame();
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    /** Sets up the engine's modules and starts the listener on the main looper. */
    public void initialize(AppListener listener, AppConfiguration config) {
        this.listener = listener;
        this.config = config;
        if (System.getProperty(Files.ROOT_PROPERTY) == null) {
            Files.setDefaultRoot(new File(getFilesDir(), "gdx"));
        }
        FrameLayout layout = new FrameLayout(this);
        View view = new View(this);
        layout.addView(view);
        setContentView(layout);
        graphics = new Graphics(view);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        graphics.setSize(width, height);
        input = new Input(this);
        audio = new Audio();
        files = new Files();

        Gdx.setApp(this);
        Gdx.setGraphics(graphics);
        Gdx.setInput(input);
        Gdx.setAudio(audio);
        Gdx.setFiles(files);
        Gdx.setGL(new AndroidGL20());
        Gdx.f = new GLProfiler();
        Gdx.i = new Keyboard();
        Gdx.terminating = false;
        Gdx.a(Looper.getMainLooper().getThread());

        handler.post(() -> {
            listener.create2();
            created = true;
            // resize2 runs only here, once, with the display's pixel size, whereas the engine
            // calls resize with the GL surface's size each time that surface changes, such as on
            // rotation.
            listener.resize2(width, height);
            startFrames();
        });
    }

    public boolean isInitialized() {
        return listener != null;
    }

    public AppListener getApplicationListener() {
        return listener;
    }

    private void startFrames() {
        if (created && !running) {
            running = true;
            handler.post(frame);
        }
    }

    /** Runs the posted runnables, then the listener's render. */
    protected void renderFrame() {
        // After a pause, frameStart still holds the last frame's time, so the first frame after a
        // resume gets the whole paused time as its delta, whereas the engine gives that frame a
        // delta of zero.
        graphics.frameStart(System.nanoTime());
        synchronized (runnables) {
            executedRunnables.a();
            executedRunnables.addAll(runnables);
            runnables.a();
        }
        for (int i = 0; i < executedRunnables.size; i++) {
            executedRunnables.b(i).run();
        }
        executedRunnables.a();
        listener.render();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isInitialized() && created) {
            running = false;
            handler.removeCallbacks(frame);
            // The engine also pauses its playing music at this point and resumes it on resume, but
            // this stub leaves the audio alone.
            listener.pause();
            listener.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInitialized() && created) {
            if (resumedOnce) {
                // As the engine does, the game resumes at its next frame, once the activity's onResume has run.
                handler.post(() -> {
                    listener.resume();
                    listener.onResume();
                });
            }
            resumedOnce = true;
            startFrames();
        } else {
            resumedOnce = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isInitialized()) {
            running = false;
            handler.removeCallbacks(frame);
            Gdx.terminating = true;
            if (created) {
                // The listener is disposed here in onDestroy, whereas the engine pauses and
                // disposes it during onPause once the activity is finishing.
                listener.dispose();
            }
            audio.close();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (input != null && (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP)) {
            boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
            boolean handled = input.onKey(event.getKeyCode(), down, (char) event.getUnicodeChar());
            if (handled || event.getKeyCode() == KeyEvent.KEYCODE_BACK && input.isCatchBackKey()
                    || event.getKeyCode() == KeyEvent.KEYCODE_MENU && input.isCatchMenuKey()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public void log(String tag, CharSequence message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    @Override
    public void error(String tag, CharSequence message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    @Override
    public void error(String tag, CharSequence message, Throwable exception) {
        android.util.Log.e(tag, String.valueOf(message), exception);
    }

    @Override
    public synchronized Preferences getPreferences(String name) {
        Preferences prefs = preferences.get(name);
        if (prefs == null) {
            prefs = new Preferences(name);
            preferences.put(name, prefs);
        }
        return prefs;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.a(runnable);
        }
    }

    @Override
    public void exit(int code) {
        handler.post(this::finish);
    }

    @Override
    public TextureManager getTextureManager() {
        return textureManager;
    }
}
