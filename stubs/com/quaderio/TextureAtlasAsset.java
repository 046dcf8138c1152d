// Stands in for the engine's TextureAtlas: reads a pack file of pages and named regions, and hands out regions, nine-patches and sprites.
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

public class TextureAtlasAsset {
    private final Array<Texture> textures = new Array<Texture>();
    private final Array<AtlasRegion> regions = new Array<AtlasRegion>();

    /** A packed region with its frame index and nine-patch insets. */
    private static class PackedRegion extends AtlasRegion {
        int index = -1;
        int[] splits;

        PackedRegion(Texture texture, int x, int y, int width, int height) {
            super(texture, x, y, width, height);
        }
    }

    /**
     * Reads the pack text: each page is its image's name, then the page's "key: value" lines, then its regions,
     * each a name and its indented "key: value" lines; a blank line ends a page. The function makes a page's
     * texture from its image's name.
     */
    public TextureAtlasAsset(InputStream pack, Function<String, Texture> pageTextures) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(pack, StandardCharsets.UTF_8))) {
            Texture page = null;
            String name = null;
            int[] xy = null, size = null, splits = null, orig = null, offset = null;
            boolean rotate = false;
            int index = -1;
            String line;
            do {
                line = reader.readLine();
                boolean value = line != null && line.indexOf(':') != -1;
                if (name != null && !value) {
                    // The region's lines have ended.
                    addRegion(page, name, xy, size, rotate, splits, orig, offset, index);
                    name = null;
                    xy = size = splits = orig = offset = null;
                    rotate = false;
                    index = -1;
                }
                if (line == null) {
                    break;
                }
                String trimmed = line.trim();
                if (trimmed.isEmpty()) {
                    page = null;
                } else if (page == null) {
                    page = pageTextures.apply(trimmed);
                    textures.a(page);
                } else if (!value) {
                    name = trimmed;
                } else {
                    String key = trimmed.substring(0, trimmed.indexOf(':')).trim();
                    String[] values = trimmed.substring(trimmed.indexOf(':') + 1).split(",");
                    if (name == null) {
                        readPageValue(page, key, values);
                    } else if (key.equals("rotate")) {
                        rotate = values[0].trim().equals("true") || values[0].trim().equals("90");
                    } else if (key.equals("xy")) {
                        xy = ints(values);
                    } else if (key.equals("size")) {
                        size = ints(values);
                    } else if (key.equals("split")) {
                        splits = ints(values);
                    } else if (key.equals("orig")) {
                        orig = ints(values);
                    } else if (key.equals("offset")) {
                        offset = ints(values);
                    } else if (key.equals("index")) {
                        index = ints(values)[0];
                    }
                }
            } while (true);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading pack file", e);
        }
    }

    private static void readPageValue(Texture page, String key, String[] values) {
        if (key.equals("filter")) {
            page.setFilter(Texture.TextureFilter.valueOf(values[0].trim()), Texture.TextureFilter.valueOf(values[values.length - 1].trim()));
        } else if (key.equals("repeat")) {
            String repeat = values[0].trim();
            page.setWrap(repeat.contains("x") ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge,
                    repeat.contains("y") ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
        }
    }

    private void addRegion(Texture page, String name, int[] xy, int[] size, boolean rotate, int[] splits, int[] orig,
            int[] offset, int index) {
        if (xy == null || size == null) {
            throw new GdxRuntimeException("Region without xy and size: " + name);
        }
        // A rotated region lies on its side in the page.
        PackedRegion region = rotate ? new PackedRegion(page, xy[0], xy[1], size[1], size[0])
                : new PackedRegion(page, xy[0], xy[1], size[0], size[1]);
        region.b = name;
        region.d = rotate;
        region.packedWidth = size[0];
        region.packedHeight = size[1];
        region.originalWidth = orig != null ? orig[0] : size[0];
        region.originalHeight = orig != null ? orig[1] : size[1];
        if (offset != null) {
            region.offsetX = offset[0];
            region.offsetY = offset[1];
        }
        region.index = index;
        region.splits = splits;
        regions.a(region);
    }

    private static int[] ints(String[] values) {
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            ints[i] = Integer.parseInt(values[i].trim());
        }
        return ints;
    }

    /** The first region of the name, null when there is none. */
    public AtlasRegion findRegion(String name) {
        for (AtlasRegion region : regions) {
            if (region.b.equals(name)) {
                return region;
            }
        }
        return null;
    }

    public AtlasRegion f(String name) {
        return findRegion(name);
    }

    public AtlasRegion d(String name) {
        return findRegion(name);
    }

    public AtlasRegion getRegion(String name) {
        return findRegion(name);
    }

    public AtlasRegion lookupRegion(String name) {
        return findRegion(name);
    }

    /** The regions of the name in the order of their index, as the frames of an animation. */
    @SuppressWarnings("unchecked")
    public <T extends TextureRegion> Array<T> findRegions(String name) {
        Array<T> found = new Array<T>();
        for (AtlasRegion region : regions) {
            if (region.b.equals(name)) {
                found.a((T) region);
            }
        }
        found.sort((x, y) -> Integer.compare(((PackedRegion) x).index, ((PackedRegion) y).index));
        return found;
    }

    public <T extends TextureRegion> Array<T> g(String name) {
        return findRegions(name);
    }

    /** All regions in the order of the pack file. */
    public Array<AtlasRegion> getRegions() {
        return regions;
    }

    public Array<AtlasRegion> a() {
        return regions;
    }

    /** The named region as a nine-patch cut at its splits, null when there is no such region or it has no splits. */
    public NinePatch createPatch(String name) {
        AtlasRegion region = findRegion(name);
        if (region == null || ((PackedRegion) region).splits == null) {
            return null;
        }
        int[] splits = ((PackedRegion) region).splits;
        return new NinePatch(region, splits[0], splits[1], splits[2], splits[3]);
    }

    public NinePatch a(String name) {
        return createPatch(name);
    }

    public NinePatch getNinePatch(String name) {
        return createPatch(name);
    }

    /** A sprite of the named region, null when there is no such region. */
    public Sprite createSprite(String name) {
        AtlasRegion region = findRegion(name);
        return region == null ? null : createSprite(region);
    }

    /** A sprite of each region with the name, in index order. */
    public Array<Sprite> c(String name) {
        return createSprites(findRegions(name));
    }

    public static Sprite createSprite(AtlasRegion region) {
        return new Sprite(region);
    }

    /** A sprite of each region, in order. */
    public static Array<Sprite> createSprites(Array<? extends TextureRegion> regions) {
        Array<Sprite> sprites = new Array<Sprite>(regions.size);
        for (TextureRegion region : regions) {
            sprites.a(new Sprite(region));
        }
        return sprites;
    }

    public static Array<Sprite> a(Array<? extends TextureRegion> regions) {
        return createSprites(regions);
    }

    /** The textures of the pages. */
    public Array<Texture> getTextures() {
        return textures;
    }

    public void dispose() {
        for (Texture texture : textures) {
            texture.dispose();
        }
        textures.clear();
    }
}
