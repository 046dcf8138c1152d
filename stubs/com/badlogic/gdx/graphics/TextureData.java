// Stands in for the engine's TextureData: where a texture's pixels come from. Each short name and its long name call each other; an implementation gives one of the two.
package com.badlogic.gdx.graphics;

public interface TextureData {
    enum TextureDataType {
        Pixmap, Custom
    }

    /** Uploads custom data; unused for pixmap data. */
    void a();

    /** Whether the consumed pixmap is to be disposed after upload. */
    boolean c();

    /** Whether the texture is managed, i.e. reloaded when the context is lost. */
    boolean h();

    /** Whether mip maps are to be generated. */
    boolean k();

    default Pixmap b() {
        return consumePixmap();
    }

    default Pixmap consumePixmap() {
        return b();
    }

    default Pixmap.Format d() {
        return getFormat();
    }

    default Pixmap.Format getFormat() {
        return d();
    }

    default int e() {
        return getHeight();
    }

    default int getHeight() {
        return e();
    }

    default TextureDataType f() {
        return getType();
    }

    default TextureDataType getType() {
        return f();
    }

    default int g() {
        return getWidth();
    }

    default int getWidth() {
        return g();
    }

    default boolean i() {
        return isPrepared();
    }

    default boolean isPrepared() {
        return i();
    }

    default void j() {
        prepare();
    }

    default void prepare() {
        j();
    }
}
