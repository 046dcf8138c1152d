// Stands in for the engine's ParticleEmitter: reads the emitter file's settings and runs its timeline; particles are not drawn.
package com.badlogic.gdx.graphics.g2d;

import com.quaderio.Batch;
import com.quaderio.Sprite;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ParticleEmitter {
    private final Map<String, String> settings = new HashMap<>();
    private String name;
    private Sprite sprite;
    private float x, y, elapsedMillis;
    private boolean started, completionAllowed;

    /** Reads an emitter file: its name, then "- Section -" headings with "key: value" lines. */
    public ParticleEmitter(BufferedReader reader) throws IOException {
        name = reader.readLine();
        String section = "";
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("- ") && line.endsWith(" -")) {
                section = line.substring(2, line.length() - 2).trim();
            } else if (line.contains(":")) {
                int colon = line.indexOf(':');
                settings.put(section + "." + line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            } else if (line.isEmpty() && !settings.isEmpty()) {
                break;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getSetting(String section, String key) {
        return settings.get(section + "." + key);
    }

    private float number(String section, String key) {
        String value = getSetting(section, key);
        return value == null ? 0 : Float.parseFloat(value);
    }

    private boolean isContinuous() {
        return "true".equals(getSetting("Options", "continuous"));
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public void a(Sprite sprite) {
        setSprite(sprite);
    }

    public Sprite getSprite() {
        return sprite;
    }

    /** Starts the timeline from the beginning. */
    public void e() {
        started = true;
        completionAllowed = false;
        elapsedMillis = 0;
    }

    /** Lets a continuous emitter finish. */
    public void d() {
        completionAllowed = true;
    }

    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** The x offset of the emitter file. */
    public float b() {
        return number("X Offset", "lowMin");
    }

    /** The y offset of the emitter file. */
    public float c() {
        return number("Y Offset", "lowMin");
    }

    /** Advances the timeline by delta seconds and draws. */
    public void a(Batch batch, float delta) {
        if (started) {
            elapsedMillis += delta * 1000;
        }
    }

    public boolean isComplete() {
        if (!started) {
            return true;
        }
        float end = number("Delay", "lowMin") + number("Duration", "lowMin") + number("Life", "highMax");
        return (!isContinuous() || completionAllowed) && elapsedMillis >= end;
    }
}
