// Stands in for the engine's Texture: keeps its size, filter, wrap and data; nothing is uploaded to GL.
package com.badlogic.gdx.graphics;

import com.quaderio.FileHandle;
import com.quaderio.TextureRegion;

import java.util.ArrayList;
import java.util.List;

public class Texture {
    public enum TextureFilter {
        Nearest, Linear, MipMap, MipMapNearestNearest, MipMapLinearNearest, MipMapNearestLinear, MipMapLinearLinear
    }

    public enum TextureWrap {
        MirroredRepeat, ClampToEdge, Repeat
    }

    private static final List<Texture> managed = new ArrayList<>();

    private TextureData data;
    private int width, height;
    private TextureFilter minFilter = TextureFilter.Nearest, magFilter = TextureFilter.Nearest;
    private TextureWrap uWrap = TextureWrap.ClampToEdge, vWrap = TextureWrap.ClampToEdge;
    private boolean disposed;

    /**
     * Unlike libGDX, where a texture loaded from a file is managed, no texture data is kept here
     * and the texture never joins the managed list.
     */
    public Texture(FileHandle file) {
        this(decode(file));
    }

    private static Pixmap decode(FileHandle file) {
        try {
            return decode(file.readBytes());
        } catch (java.io.IOException e) {
            throw new RuntimeException("Cannot read " + file.path(), e);
        }
    }

    private static Pixmap decode(byte[] bytes) {
        return new Pixmap(bytes, 0, bytes.length);
    }

    /**
     * Only the size is taken, so getTextureData gives null here, unlike libGDX, which wraps the
     * pixmap in texture data.
     */
    public Texture(Pixmap pixmap) {
        width = pixmap.getWidth();
        height = pixmap.getHeight();
    }

    /**
     * The format is ignored and getTextureData gives null, whereas libGDX backs this texture with
     * a pixmap.
     */
    public Texture(int width, int height, Pixmap.Format format) {
        this.width = width;
        this.height = height;
    }

    public Texture(TextureData data) {
        load(data);
        if (data.h()) {
            synchronized (managed) {
                managed.add(this);
            }
        }
    }

    /** Prepares the data if needed and takes its size; a consumed pixmap is disposed when the data says so. */
    public void load(TextureData data) {
        // Unlike libGDX, data whose managed flag differs from the current data's is not rejected,
        // and nothing is uploaded.
        this.data = data;
        if (!data.i()) {
            data.j();
        }
        if (data.f() == TextureData.TextureDataType.Pixmap) {
            Pixmap pixmap = data.b();
            width = pixmap.getWidth();
            height = pixmap.getHeight();
            if (data.c()) {
                pixmap.dispose();
            }
        } else {
            data.a();
            width = data.g();
            height = data.e();
        }
    }

    /** Loads the managed textures again: each is prepared on the loader and finished on the GL executor; returns how many. */
    public static int reloadManaged(java.util.concurrent.Executor loader, java.util.concurrent.Executor gl) {
        List<Texture> textures;
        synchronized (managed) {
            textures = new ArrayList<>(managed);
        }
        for (final Texture texture : textures) {
            loader.execute(() -> {
                if (!texture.data.i()) {
                    texture.data.j();
                }
                gl.execute(() -> texture.load(texture.data));
            });
        }
        return textures.size();
    }

    static int managedCount() {
        synchronized (managed) {
            return managed.size();
        }
    }

    public TextureData getTextureData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int b() {
        return width;
    }

    public int a() {
        return height;
    }

    public float f() {
        return width;
    }

    public float d() {
        return height;
    }

    /** A region covering the whole texture. */
    public TextureRegion c() {
        return new TextureRegion(this);
    }

    /** Binds the texture to the given unit. */
    public void a(int unit) {
    }

    /** Binds the texture to the given unit under the batch's GL state. */
    public void a(Object state, int unit) {
        a(unit);
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }

    public void a(TextureFilter minFilter, TextureFilter magFilter) {
        setFilter(minFilter, magFilter);
    }

    public TextureFilter getMinFilter() {
        return minFilter;
    }

    public TextureFilter getMagFilter() {
        return magFilter;
    }

    public void setWrap(TextureWrap u, TextureWrap v) {
        uWrap = u;
        vWrap = v;
    }

    public void a(TextureWrap u, TextureWrap v) {
        setWrap(u, v);
    }

    public TextureWrap getUWrap() {
        return uWrap;
    }

    public TextureWrap getVWrap() {
        return vWrap;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
        synchronized (managed) {
            managed.remove(this);
        }
    }
}
