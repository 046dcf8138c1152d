// Stands in for the engine's Skin: named colours, fonts, drawables and styles read from a skin JSON file over an atlas.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SerializationException;
import com.quaderio.FileHandle;
import com.quaderio.FreeTypeFace;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TextureRegion;
import com.quaderio.font.Font;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class GdxSkin {
    private static final String FONT_DIR = "fonts/";

    /** Loaded font faces by path. */
    protected final ObjectMap<String, FreeTypeFace> fonts = new ObjectMap<String, FreeTypeFace>();
    private final Map<Class, Map<String, Object>> resources = new HashMap<Class, Map<String, Object>>();
    private TextureAtlasAsset atlas;

    public GdxSkin() {
    }

    public GdxSkin(TextureAtlasAsset atlas) {
        this.atlas = atlas;
    }

    /** The atlas the skin's regions come from. */
    public TextureAtlasAsset a() {
        return atlas;
    }

    public void add(String name, Object resource, Class type) {
        Map<String, Object> named = resources.get(type);
        if (named == null) {
            named = new HashMap<String, Object>();
            resources.put(type, named);
        }
        named.put(name, resource);
    }

    /** The resource named "default" of the type. */
    public <T> T a(Class<T> type) {
        return a("default", type);
    }

    /** The named resource of the type; throws when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T a(String name, Class<T> type) {
        if (type == Drawable.class) {
            return (T) b(name);
        }
        if (type == TextureRegion.class) {
            return (T) d(name);
        }
        T resource = find(name, type);
        if (resource == null) {
            throw new GdxRuntimeException("No " + type.getName() + " registered with name: " + name);
        }
        return resource;
    }

    /** The named colour. */
    public Color a(String name) {
        return a(name, Color.class);
    }

    /** Whether a resource of the type has the name. */
    public boolean b(String name, Class type) {
        return find(name, type) != null;
    }

    /** The named drawable, made from the named region when no drawable has the name: a nine-patch when it has splits. */
    public Drawable b(String name) {
        Drawable drawable = find(name, Drawable.class);
        if (drawable == null) {
            NinePatch patch = find(name, TextureRegion.class) == null && atlas != null ? atlas.createPatch(name) : null;
            drawable = patch != null ? new NinePatchDrawable(patch) : new TextureRegionDrawable(d(name));
            add(name, drawable, Drawable.class);
        }
        return drawable;
    }

    /** The named region, from the skin or its atlas. */
    public TextureRegion d(String name) {
        TextureRegion region = find(name, TextureRegion.class);
        if (region == null && atlas != null) {
            region = atlas.findRegion(name);
        }
        if (region == null) {
            throw new GdxRuntimeException("No TextureRegion registered with name: " + name);
        }
        return region;
    }

    /** A drawable of the named region, stretched as a nine-patch. */
    public Drawable f(String name) {
        Drawable drawable = find(name, Drawable.class);
        return drawable != null ? drawable : new NinePatchDrawable(d(name));
    }

    /** A copy of the named drawable tinted with the colour. */
    public Drawable a(String name, Color tint) {
        return a(b(name), tint);
    }

    /** A copy of the drawable tinted with the colour. */
    public Drawable a(Drawable drawable, Color tint) {
        BaseDrawable copy = copy(drawable);
        copy.a(tint);
        return copy;
    }

    /** A copy of the drawable whose minimum size grows by the padding. */
    public Drawable a(Drawable drawable, float left, float right, float top, float bottom) {
        BaseDrawable copy = copy(drawable);
        copy.b(drawable.d() + left + right);
        copy.a(drawable.c() + top + bottom);
        return copy;
    }

    private static BaseDrawable copy(Drawable drawable) {
        if (drawable instanceof TextureRegionDrawable) {
            return new TextureRegionDrawable((TextureRegionDrawable) drawable);
        }
        if (drawable instanceof NinePatchDrawable) {
            return new NinePatchDrawable((NinePatchDrawable) drawable);
        }
        return new BaseDrawable(drawable);
    }

    public TextureAtlasAsset getAtlas() {
        return a();
    }

    public <T> T get(String name, Class<T> type) {
        return a(name, type);
    }

    public Color getColor(String name) {
        return a(name);
    }

    public Drawable getDrawable(String name) {
        return b(name);
    }

    public Drawable findDrawable(String name) {
        return b(name);
    }

    public Drawable getDrawable(String name, Color tint) {
        return a(name, tint);
    }

    public Drawable newDrawable(String name, Color tint) {
        return a(name, tint);
    }

    public Drawable newDrawable(String name, float r, float g, float b, float a) {
        return a(name, new Color(r, g, b, a));
    }

    /** The named drawable tinted with the named colour. */
    public Drawable getTintedDrawable(String name, String colorName) {
        return a(name, a(colorName));
    }

    public Drawable a(String name, String colorName) {
        return getTintedDrawable(name, colorName);
    }

    public TextureRegion getShadow(String name) {
        return d(name);
    }

    @SuppressWarnings("unchecked")
    private <T> T find(String name, Class<T> type) {
        Map<String, Object> named = resources.get(type);
        return named == null ? null : (T) named.get(name);
    }

    /** Reads the skin JSON: one object per class name, holding its resources by name. */
    @SuppressWarnings("unchecked")
    public void a(FileHandle fontDir, InputStream stream) {
        GdxJson json = a(fontDir);
        ObjectMap<String, Object> root = json.a(ObjectMap.class, stream);
        // Colours and fonts first, so that styles can name them wherever they stand in the file.
        for (int pass = 0; pass < 2; pass++) {
            for (ObjectMap.b<String, Object> section : root.d()) {
                Class type;
                try {
                    type = Class.forName(section.a);
                } catch (ClassNotFoundException e) {
                    throw new SerializationException("Class not found: " + section.a, e);
                }
                boolean basic = type == Color.class || type == Font.class;
                if (basic != (pass == 0)) {
                    continue;
                }
                for (ObjectMap.b<String, Object> entry : ((ObjectMap<String, Object>) section.b).d()) {
                    add(entry.a, read(json, type, entry.b), type);
                }
            }
        }
    }

    /** The JSON reader the skin loads with. */
    protected GdxJson a(FileHandle fontDir) {
        GdxJson json = new GdxJson();
        json.a((String) null);
        json.a(true);
        return json;
    }

    /** The class the skin file describes. */
    protected Class<? extends GdxSkin> b() {
        return GdxSkin.class;
    }

    /** The face of the font at the path, null when it cannot be had. */
    protected FreeTypeFace g(String name) {
        return fonts.b(name);
    }

    @SuppressWarnings("unchecked")
    private Object read(GdxJson json, Class type, Object data) {
        if (data instanceof String) {
            return a((String) data, type);
        }
        GdxMap<String, Object> map = (GdxMap<String, Object>) data;
        if (type == Color.class) {
            if (map.a("hex")) {
                return Color.valueOf(map.b("hex").toString());
            }
            return new Color(number(map, "r", 0), number(map, "g", 0), number(map, "b", 0), number(map, "a", 1));
        }
        if (type == Font.class) {
            return new Font(g(FONT_DIR + map.b("file")), (int) number(map, "height", number(map, "size", 0)));
        }
        try {
            return json.a(type, null, data);
        } catch (RuntimeException e) {
            // Styles name other resources of the skin, which the plain reader cannot resolve; read
            // them field by field.
        }
        try {
            Object style = type.getConstructor().newInstance();
            for (ObjectMap.b<String, Object> entry : ((ObjectMap<String, Object>) data).d()) {
                Field field = field(type, entry.a);
                if (field == null) {
                    continue;
                }
                Class fieldType = field.getType();
                Object value;
                if (entry.b instanceof String && !fieldType.isPrimitive() && !fieldType.isEnum() && fieldType != String.class
                        && fieldType != Boolean.class && !Number.class.isAssignableFrom(fieldType)) {
                    value = a((String) entry.b, fieldType);
                } else if (entry.b instanceof GdxMap && (fieldType == Color.class || fieldType == Font.class)) {
                    value = read(json, fieldType, entry.b);
                } else {
                    value = json.a(fieldType, null, entry.b);
                }
                field.set(style, value);
            }
            return style;
        } catch (ReflectiveOperationException e) {
            throw new SerializationException("Error reading " + type.getName(), e);
        }
    }

    private static Field field(Class type, String name) {
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static float number(GdxMap<String, Object> map, String key, float defaultValue) {
        Object value = map.b(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public void dispose() {
        resources.clear();
    }
}
