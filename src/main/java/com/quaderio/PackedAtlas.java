/*
 * Shelf-packs named pixmaps into pages of one size. Images fill rows left to right on the newest
 * page; a row wraps when the next image is too wide, and a new page starts when a row would pass
 * the bottom. Each image takes a cell of its size plus padding on every side, and its inner
 * rectangle is stored by name. build then makes one texture per page and one region per stored
 * rectangle; addPixmap and build lock the same atlas.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

/**
 * Packs named pixmaps row by row into pages of a fixed size; each pixmap is copied at once, so the
 * caller may dispose it after adding. {@link #build} turns the pages into textures on the GL thread.
 */
public class PackedAtlas {
    /** The built atlas: its page textures and the named regions on them. */
    public static class Result implements Disposable {
        /**
         * One texture per page, in page order; dispose frees each of them.
         */
        private final Array<Texture> textures = new Array<>();
        /**
         * Keyed by image name; when a name appears on more than one page, the later page's region
         * wins, because build fills this map page by page.
         */
        private final Map<String, AtlasRegion> regions = new HashMap<>();

        public AtlasRegion findRegion(String name) {
            return regions.get(name);
        }

        @Override
        public void dispose() {
            for (Texture texture : textures) {
                texture.dispose();
            }
            textures.a();
            regions.clear();
        }
    }

    /**
     * A page being filled: x and y are the cursor of the next free cell in the current row,
     * rowHeight is the tallest padded cell in that row, and rects maps each name to {x, y, w, h}
     * inside its padding.
     */
    private static class Page {
        final Pixmap pixmap;
        final Map<String, int[]> rects = new HashMap<>();
        int x;
        int y;
        int rowHeight;

        Page(int width, int height, Pixmap.Format format) {
            pixmap = new Pixmap(width, height, format);
        }
    }

    private final int width;
    private final int height;
    private final Pixmap.Format format;
    private final int padding;
    private final boolean duplicateBorder;
    private final Array<Page> pages = new Array<>();

    public PackedAtlas(int width, int height, Pixmap.Format format, int padding, boolean duplicateBorder) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.padding = padding;
        this.duplicateBorder = duplicateBorder;
    }

    public synchronized void addPixmap(String name, Pixmap pixmap) {
        final int w = pixmap.getWidth();
        final int h = pixmap.getHeight();
        // An image that cannot fit even an empty page with its padding is refused, since no new
        // page could take it; with 256-pixel pages and padding 2, widths up to 252 pass.
        if (w + padding * 2 > width || h + padding * 2 > height) {
            throw new IllegalArgumentException("Image does not fit the page: " + name + " " + w + "x" + h);
        }
        // Only the newest page receives images; space left on earlier pages is never revisited.
        Page page = pages.size == 0 ? null : pages.b(pages.size - 1);
        // Example: width 256, padding 2, cursor x 200 and a 60-pixel image need 200 + 60 + 4 =
        // 264, so the row wraps.
        if (page != null && page.x + w + padding * 2 > width) {
            // Next row
            page.x = 0;
            page.y += page.rowHeight;
            page.rowHeight = 0;
        }
        // A new page starts with its cursor and row height at zero, so its first image lands at
        // (padding, padding).
        if (page == null || page.y + h + padding * 2 > height) {
            page = new Page(width, height, format);
            pages.a(page);
        }
        final int x = page.x + padding;
        final int y = page.y + padding;
        page.pixmap.a(pixmap, x, y);
        if (duplicateBorder) {
            // Repeat the edge pixels into the padding so filtering does not bleed in neighbours.
            page.pixmap.a(pixmap, 0, 0, w, 1, x, y - 1, w, 1);
            page.pixmap.a(pixmap, 0, h - 1, w, 1, x, y + h, w, 1);
            page.pixmap.a(pixmap, 0, 0, 1, h, x - 1, y, 1, h);
            page.pixmap.a(pixmap, w - 1, 0, 1, h, x + w, y, 1, h);
        }
        // The stored coordinates exclude the padding, so the region covers just the image.
        page.rects.put(name, new int[]{x, y, w, h});
        // The cursor moves past the whole padded cell, so neighbouring images are 2 * padding
        // pixels apart.
        page.x += w + padding * 2;
        page.rowHeight = Math.max(page.rowHeight, h + padding * 2);
    }

    /** Makes the page textures and regions; the page pixmaps are freed. Runs on the GL thread. */
    public synchronized Result build(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter, boolean premultiplied) {
        final Result result = new Result();
        for (Page page : pages) {
            // Premultiplying changes the page pixmap itself, before the texture is made from it.
            if (premultiplied) {
                premultiply(page.pixmap);
            }
            final Texture texture = new Texture(page.pixmap);
            texture.setFilter(minFilter, magFilter);
            result.textures.a(texture);
            for (Map.Entry<String, int[]> e : page.rects.entrySet()) {
                final int[] r = e.getValue();
                result.regions.put(e.getKey(), new AtlasRegion(texture, r[0], r[1], r[2], r[3]));
            }
            page.pixmap.dispose();
        }
        pages.a();
        return result;
    }

    private static void premultiply(Pixmap pixmap) {
        // Pages in any other format are left as they are.
        if (pixmap.getFormat() != Pixmap.Format.RGBA8888) {
            return;
        }
        for (int y = 0; y < pixmap.getHeight(); y++) {
            for (int x = 0; x < pixmap.getWidth(); x++) {
                final int c = pixmap.a(x, y);
                // The int is read as RGBA8888, with red in the top byte and alpha in the low byte;
                // each colour channel is scaled by alpha / 255 with integer division, so red 200
                // with alpha 128 becomes 100, and alpha is kept.
                final int a = c & 0xff;
                final int r = ((c >>> 24) & 0xff) * a / 255;
                final int g = ((c >>> 16) & 0xff) * a / 255;
                final int b = ((c >>> 8) & 0xff) * a / 255;
                pixmap.a(x, y, (r << 24) | (g << 16) | (b << 8) | a);
            }
        }
    }
}
