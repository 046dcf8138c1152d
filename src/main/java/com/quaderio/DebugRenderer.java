/*
 * Draws developer overlays each frame. While enabled, render chooses one of three text layouts:
 * stats or inspect counters, pending progress and result messages, or the default fps, version,
 * server and target lines. It then draws queued log lines, and passes any touchPoints to the shape
 * renderer. The listeners added by initialize flip the modes, fill the message and timer maps and
 * queue log lines, so render shows nothing until initialize has run; dispose removes them. addLine
 * stages text in reusable builders and flushLines draws and resets them.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.keyboard.Keyboard;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.app.apphook.DownloadStatusAppHook;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.platform.OS;
import com.quaderio.realtime.RealtimeDebug;

/**
 * Debug drawing during game and application execution.
 *
 */
public class DebugRenderer implements Disposable {
    /**
     * Subtracted from the live counters in addGraphicsStats, so once baselines are captured the
     * stats show growth since capture; at zero they show absolute values.
     */
    private static int arrayBufferBytesBaseline, indexBufferBytesBaseline, textureBytesBaseline, pixmapBytesBaseline, appEventsBaseline, streamsBaseline;
    public static BitmapFont debugFont;
    public static BitmapFont debugFontFiltered;
    /**
     * Touch positions with a top-left origin and y growing downward, as render's conversion
     * implies; null skips the touch pass.
     */
    public static Vector2[] touchPoints;
    private boolean enabled, initialized, inspectMode, statsMode;
    private String serverAddress;

    /**
     * Gets one frames-per-second reading per rendered frame while the text overlays run; its
     * rounded average follows the slash in the default fps line.
     */
    private final RollingAverage frameTimes = new RollingAverage(180);
    /**
     * Per-index flags for inspect mode, flipped by the show-log action at selectedIndex.
     */
    private final IntMap<Boolean> toggles = new IntMap<>();
    /**
     * Message text keyed by event name; while it holds anything it replaces the default status
     * lines.
     */
    private final OrderedMap<String, String> messages = new OrderedMap<>();
    /**
     * Seconds left before each failure message is removed, counted down by frame delta in render.
     */
    private final ObjectMap<String, Float> failedTimers = new ObjectMap<>();
    /**
     * Reusable line slots: at most 64 lines can be staged between flushes, and addLine creates
     * each slot on first use.
     */
    private final StringBuilder[] lineBuilders = new StringBuilder[64];
    /**
     * Filled by DebugLogEvent listeners, then drawn and emptied on the next render that shows
     * text.
     */
    private final Array<String> pendingLines = new Array<>();
    private final StringBuilder lineBuilder = new StringBuilder();
    /**
     * Seconds left before each success message is removed, counted down the same way as
     * failedTimers.
     */
    private final ObjectMap<String, Float> successTimers = new ObjectMap<>();
    /**
     * lineCount is the number of staged builders and returns to 0 in flushLines; selectedIndex and
     * maxIndex start at 0 and become -1 on each inspect toggle.
     */
    private int selectedIndex, maxIndex, lineCount = 0;
    private Batch batch;
    /**
     * Cached so serverAddress is rebuilt only when the default server changes.
     */
    private AppConfig.Server lastServer;

    /**
     * Zeroes every baseline, so the graphics stats show absolute counter values.
     */
    public static void resetBaselines() {
        arrayBufferBytesBaseline = 0;
        indexBufferBytesBaseline = 0;
        textureBytesBaseline = 0;
        pixmapBytesBaseline = 0;
        appEventsBaseline = 0;
        streamsBaseline = 0;
    }

    /**
     * Records the current counters so later stats show growth only; e.g. 5,000,000 texture bytes
     * at capture and 6,200,000 now prints textureBytes=1,200,000B in an English locale.
     */
    public static void captureBaselines() {
        arrayBufferBytesBaseline = Gdx.f.getArrayBufferBytes();
        indexBufferBytesBaseline = Gdx.f.getIndexBufferBytes();
        textureBytesBaseline = Gdx.f.getTextureBytes();
        pixmapBytesBaseline = Gdx2DPixmap.b();
        appEventsBaseline = App.getEventBus().getListenerCount();
    }

    /** Holds a reference to the provided app instance. */
    private final App context;

    public DebugRenderer(App app) {
        context = Preconditions.checkNotNull(app);
    }

    @Override
    public void dispose() {
        // Unregisters the listeners that registerListeners added under this owner.
        context.getEvents().unregister(this);
    }

    public void initialize() {
        // A second call would register every listener twice and replace the shared static fonts.
        if (initialized) {
            throw new IllegalStateException("DebugRenderer already initialized");
        }

        initialized = true;
        debugFont = new BitmapFont(Gdx.d.resolve("debug/font.fnt"), false);
        debugFontFiltered = new BitmapFont(Gdx.d.resolve("debug/font.fnt"), true);
        registerListeners();
        // Set only here, so text overlays run on desktop builds only.
        enabled = AppConfig.isDesktop;
    }

    /** Renders any enabled debug information. */
    public void render() {
        // Text needs initialize to have run and is skipped on iOS; the touch pass below runs
        // regardless.
        if (enabled && initialized && !AppConfig.isIos) {
            frameTimes.add(Gdx.g.getFramesPerSecond());

            // Stats mode stages the graphics counters left-aligned and then the frame stats
            // right-aligned; inspect mode alone shows only the frame stats.
            if (inspectMode || statsMode) {
                batch = context.getRenderContext();
                batch.c();
                batch.a(context.getCamera().combined);
                debugFont.a(Color.WHITE);

                if (statsMode) {
                    addGraphicsStats();
                }

                addFrameStats();
                batch.f();
            } else if (messages.size > 0) {
                batch = context.getRenderContext();
                batch.c();
                batch.a(context.getCamera().combined);
                debugFont.a(Color.WHITE);
                for (ObjectMap.b<String, String> pair : messages.d()) {
                    // Stop once all 64 slots are staged, because addLine writes the next slot
                    // unconditionally; the remaining messages are skipped this frame.
                    if (lineCount == lineBuilders.length) {
                        break;
                    }
                    addLine(pair.b);
                }
                // Expire timed success and failure messages
                final Array<String> toRemove = DisplayFormatter.obtainArray();
                for (String key : successTimers.g()) {
                    // E.g. a 2.0 s timer at 60 fps reaches 0 after about 120 frames, and its key
                    // then leaves both the timer map and messages.
                    float value = successTimers.d(key) - Gdx.g.getDeltaTime();
                    successTimers.a(key, value);
                    if (value <= 0) {
                        toRemove.a(key);
                    }
                }
                for (String key : toRemove) {
                    successTimers.j(key);
                    messages.j(key);
                }
                // Clear list
                toRemove.a();

                for (String key : failedTimers.g()) {
                    float value = failedTimers.d(key) - Gdx.g.getDeltaTime();
                    failedTimers.a(key, value);
                    if (value <= 0) {
                        toRemove.a(key);
                    }
                }
                for (String key : toRemove) {
                    failedTimers.j(key);
                    messages.j(key);
                }

                DisplayFormatter.freeArray(toRemove);
                // Messages are drawn left-aligned, anchored at the bottom.
                flushLines(true);
                batch.f();
            } else {
                // Default layout: a right-aligned fps line, then left-aligned version, server,
                // manifest summary and target lines.
                batch = context.getRenderContext();
                batch.c();
                batch.a(context.getCamera().combined);
                debugFont.a(getStatusColor());

                lineBuilder.setLength(0);
                int fps = Gdx.g.getFramesPerSecond();
                // Reads fps, a slash, then the rounded average; e.g. 60 with an average of 59.6
                // gives 60/60.
                long mspf = Math.round(frameTimes.average());
                lineBuilder.append(fps).append('/').append(mspf);
                addLine(lineBuilder);
                // Flushed on its own so that only this line gets right alignment and the status
                // color.
                flushLines(false);
                debugFont.a(Color.WHITE);
                // Without an app config only the fps line appears.
                if (context.getAppConfig() != null) {
                    addLine(context.getAppConfig().getVersionName());

                    AppConfig.Server server = context.getAppConfig().getDefaultServer();
                    if (!ObjectUtils.areEqual(server, lastServer)) {
                        lastServer = server;
                        serverAddress = server.protocol + "://" + server.host + ":" + server.port;
                    }
                    addLine(serverAddress);
                    BundleManifest manifest = context.findManager(BundleManifest.class);
                    // The summary line is added only when a BundleManifest manager is found.
                    if (manifest != null) {
                        addLine(manifest.getSummary());
                    }
                    addLine(RemoteConfig.TARGET_NAME.getString());
                    flushLines(true);
                }
                batch.f();
            }

            // Queued log lines get their own pass after whichever layout ran.
            batch = context.getRenderContext();
            batch.c();
            batch.a(context.getCamera().combined);
            debugFont.a(Color.WHITE);
            for (int i = 0; i < pendingLines.size; ++i) {
                float x = -Gdx.g.getWidth() / 2f + 10;
                float y = Gdx.g.getHeight() / 2f - pendingLines.size * 15 - i * 15 + 15;
                debugFont.a(batch, pendingLines.b(i), x, y);
            }
            pendingLines.a();
            batch.f();
        }

        // Touch points are processed even when the text overlays are off or on iOS.
        final ShapeRenderer shapeRenderer = context.getShapeRenderer();
        if (shapeRenderer != null && touchPoints != null) {
            shapeRenderer.a(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.a(Color.WHITE);
            final ResolutionInfo camera = context.getCamera();
            shapeRenderer.a(camera.combined);
            for (Vector2 v : touchPoints) {
                // Converts top-left, y-down input to the center-origin camera space; e.g. a
                // 800x600 viewport and touch (100, 50) give (-300, 250).
                float x = v.x - camera.viewportWidth / 2f;
                float y = camera.viewportHeight - v.y - camera.viewportHeight / 2f;
                shapeRenderer.a(x, y, 16f, 64);
            }
            shapeRenderer.b();
        }
    }

    /**
     * Draws the staged lines as a block near the bottom edge, 4 units in from the chosen side,
     * then resets lineCount so the next addLine reuses slot 0.
     */
    private void flushLines(boolean alignLeft) {
        float x = -Gdx.g.getWidth() / 2f + 4;
        for (int i = 0; i < lineCount; ++i) {
            StringBuilder line = lineBuilders[i];
            if (!alignLeft) {
                // Right-align using the measured line width
                BitmapFont.Extents extents = debugFont.a(line);
                x = Gdx.g.getWidth() / 2f - extents.width - 4;
            }
            // Key off 0 0 of the center of the screen
            final float y = -Gdx.g.getHeight() / 2f + lineCount * 15 - i * 15 + 4 + context.getOsInstance().getVerticalOffset(OS.VerticalOffsetType.NAVIGATION) * 2f;
            debugFont.a(batch, line, x, y);
        }
        lineCount = 0;
    }

    private String formatBytes(final int bytes) {
        // Groups digits by the default locale, e.g. 1234567 becomes 1,234,567B in English; a
        // negative value means a counter is below its baseline.
        return String.format("%,d", bytes) + "B";
    }

    /**
     * Orange while connecting or authenticating, red when disconnected, white for any other state;
     * render uses it only for the fps line.
     */
    private Color getStatusColor() {
        final Color statusColor;
        switch (RealtimeDebug.state) {
            case CONNECTING:
                statusColor = Color.ORANGE;
                break;
            case DISCONNECTED:
                statusColor = Color.RED;
                break;
            case AUTHENTICATING:
                statusColor = Color.ORANGE;
                break;
            default:
                statusColor = Color.WHITE;
                break;
        }
        return statusColor;
    }

    /**
     * Stages sixteen counter lines, with byte counts and the app-event count relative to their
     * baselines, and flushes them left-aligned before addFrameStats runs.
     */
    private void addGraphicsStats() {
        addLine("drawCount=" + Gdx.f.getDrawCount());
        addLine("shaderCount=" + Gdx.f.getShaderCount());
        addLine("programCount=" + Gdx.f.getProgramCount());
        addLine("frameBuffers=" + Gdx.f.getFrameBufferCount());
        addLine("renderBuffers=" + Gdx.f.getRenderBufferCount());
        addLine("buffers=" + Gdx.f.getBufferCount());
        addLine("arrayBuffers=" + Gdx.f.getArrayBufferCount());
        addLine("arrayBufferBytes=" + formatBytes(Gdx.f.getArrayBufferBytes() - arrayBufferBytesBaseline));
        addLine("indexBuffers=" + Gdx.f.getIndexBufferCount());
        addLine("indexBufferBytes=" + formatBytes(Gdx.f.getIndexBufferBytes() - indexBufferBytesBaseline));
        addLine("textures=" + Gdx.f.getTextureCount());
        addLine("textureBytes=" + formatBytes(Gdx.f.getTextureBytes() - textureBytesBaseline));
        addLine("pixmaps=" + Gdx2DPixmap.c());
        addLine("pixmapBytes=" + formatBytes(Gdx2DPixmap.b() - pixmapBytesBaseline));
        addLine("appEvents=" + (context.getEvents().getListenerCount() - appEventsBaseline));
        addLine("streams=" + (PackIndex.openStreams.size()));
        flushLines(true);
    }

    private void addLine(final CharSequence sequence) {
        // The post-increment claims the slot, so lineCount already includes this line; builders
        // start with room for 128 chars and are reused, and staging a 65th line before a flush
        // throws ArrayIndexOutOfBoundsException.
        StringBuilder builder = lineBuilders[lineCount++];
        if (builder == null) {
            builder = new StringBuilder(128);
            lineBuilders[lineCount - 1] = builder;
        }
        builder.setLength(0);
        builder.append(sequence);
    }

    private void addFrameStats() {
        // Right-aligned pair: frames per second above the download hook's completed-byte count.
        addLine(String.valueOf(Gdx.g.getFramesPerSecond()));
        addLine(String.valueOf(DownloadStatusAppHook.bytesCompleted));
        flushLines(false);
    }

    private void registerListeners() {
        context.getEvents().register(this, InspectToggleEvent.class, event -> {
            // Resetting selectedIndex to -1 makes the show-log action do nothing until a console
            // action moves the selection to 0.
            inspectMode = !inspectMode;
            selectedIndex = -1;
            maxIndex = -1;
            toggles.a();
        });

        context.getEvents().register(this, StatsToggleEvent.class, event -> statsMode = !statsMode);

        context.getEvents().register(this, SettingsManager.SettingsChangedEvent.class, event -> {
            if (event.key.equals(SettingsManager.DebugFlag.KEYBOARD.key)) {
                // Copies the keyboard debug setting, defaulting to false when it has no value.
                Keyboard.debug = event.owner.getBoolean(event.key, false);
            }
        });

        context.getEvents().register(this, DebugKeyHandler.ShowLogAction.class, event -> {
            // Acts only while inspecting with a selection: an index without a flag gets true, and
            // otherwise its flag is inverted.
            if (inspectMode && selectedIndex >= 0) {
                if (toggles.a(selectedIndex)) {
                    toggles.a(selectedIndex, (Boolean) !toggles.b(selectedIndex));
                } else {
                    toggles.a(selectedIndex, (Boolean) true);
                }
            }
        });

        context.getEvents().register(this, DebugLogEvent.class, event -> {
            // Lines logged while disabled or on iOS are dropped rather than queued unseen.
            if (enabled && !AppConfig.isIos) {
                pendingLines.a(event.line);
            }
        });
        // Selection moves down and up within 0 and maxIndex; e.g. from -1 a console action gives
        // max(0, -2) = 0.
        context.getEvents().register(this, DebugKeyHandler.ShowConsoleAction.class, event -> selectedIndex = Math.max(0, selectedIndex - 1));
        context.getEvents().register(this, DebugKeyHandler.ShowStatsAction.class, event -> selectedIndex = Math.min(selectedIndex + 1, maxIndex));

        context.getEvents().register(this, Events.Progress.class, event -> {
            // Progress is a fraction scaled by 100; e.g. name "pack", progress 0.4 and total 12
            // give "pack => 40% of 12".
            String formattedString = String.format("%s => %.0f%% of %d", event.name, event.progress * 100, event.total);
            String previous = messages.a(event.name, formattedString);
        });
        context.getEvents().register(this, Events.Success.class, event -> {
            messages.a(event.name, "SUCCESS " + event.name);
            // The result message lasts two seconds of frame time before render removes it.
            successTimers.a(event.name, 2.0f);
        });
        context.getEvents().register(this, Events.Failure.class, event -> {
            messages.a(event.name, "FAILED " + event.name);
            failedTimers.a(event.name, 2.0f);
        });
    }

    /**
     * Queues one line for the next render that shows text.
     */
    public static class DebugLogEvent extends Event {
        private String line;

        public DebugLogEvent(String line) {
            this.line = line;
        }
    }

    /**
     * Dispatching it flips inspect mode and clears the selection.
     */
    public static class InspectToggleEvent extends Event {
    }

    /**
     * Dispatching it flips stats mode.
     */
    public static class StatsToggleEvent extends Event {
    }

}
