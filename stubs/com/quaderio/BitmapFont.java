// Stands in for the engine's BitmapFont: reads an AngelCode .fnt file for line height and glyph advances, so text can be measured; drawing does nothing visible.
package com.quaderio;

import com.badlogic.gdx.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapFont {
    /** The size of a measured text. */
    public static class Extents {
        public float width, height;
    }

    /** The metrics read from a .fnt file. */
    public static class Data {
        public final String path;
        public final boolean flipped;
        public float lineHeight, capHeight;
        final Map<Integer, Integer> advances = new HashMap<>();

        public Data(String path, InputStream in, boolean flip) throws IOException {
            this.path = path;
            this.flipped = flip;
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                Map<String, String> values = new HashMap<>();
                for (String token : line.trim().split("\\s+")) {
                    int eq = token.indexOf('=');
                    if (eq > 0) {
                        values.put(token.substring(0, eq), token.substring(eq + 1));
                    }
                }
                if (line.startsWith("common ")) {
                    lineHeight = parse(values.get("lineHeight"));
                    // Takes the base line as cap height, whereas libGDX measures cap height from
                    // the heights of the capital glyphs.
                    capHeight = parse(values.get("base"));
                } else if (line.startsWith("char ") && values.containsKey("id")) {
                    advances.put((int) parse(values.get("id")), (int) parse(values.get("xadvance")));
                }
            }
        }

        private static float parse(String value) {
            return value == null ? 0 : Float.parseFloat(value);
        }
    }

    private final Data data;
    private final Color color = new Color(1, 1, 1, 1);

    public BitmapFont(FileHandle file, boolean flip) {
        this(readData(file, flip), null, true);
    }

    public BitmapFont(Data data, List<TextureRegion> regions, boolean integer) {
        this.data = data;
    }

    private static Data readData(FileHandle file, boolean flip) {
        try (InputStream in = file.read()) {
            return new Data(file.path(), in, flip);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read font " + file, e);
        }
    }

    public Data getData() {
        return data;
    }

    public float getLineHeight() {
        return data.lineHeight;
    }

    public float a() {
        return getLineHeight();
    }

    public void setColor(Color tint) {
        color.set(tint);
    }

    public void a(Color tint) {
        setColor(tint);
    }

    public Color getColor() {
        return color;
    }

    public Extents getBounds(CharSequence text) {
        Extents extents = new Extents();
        for (int i = 0; i < text.length(); i++) {
            // Sums plain advances: kerning pairs and font scale are ignored, unlike libGDX, and a
            // character with no glyph adds nothing.
            Integer advance = data.advances.get((int) text.charAt(i));
            extents.width += advance == null ? 0 : advance;
        }
        extents.height = data.capHeight;
        return extents;
    }

    public Extents a(CharSequence text) {
        return getBounds(text);
    }

    /** Draws the text; returns its size. */
    public Extents draw(Batch batch, CharSequence text, float x, float y) {
        // Nothing is drawn and the batch and position are ignored, unlike libGDX, which renders
        // the glyphs through the batch.
        return getBounds(text);
    }

    public Extents a(Batch batch, CharSequence text, float x, float y) {
        return draw(batch, text, x, y);
    }

    public void dispose() {
    }
}
