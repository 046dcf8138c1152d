package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.util.Json;
import com.quaderio.util.TimeUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter;
import okio.Buffer;
import okio.BufferedSource;

import java.io.IOException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonCodecs {
    /**
     * Reads and writes the fields and enum constants that carry a {@link SerializedName} under
     * that name, as the server sends them.
     */
    private static final JsonAdapter.Factory SERIALIZED_NAMES = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
            final Map<String, String> names = new HashMap<>(), fields = new HashMap<>();
            for (Class<?> c = Types.getRawType(type); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    final SerializedName name = field.getAnnotation(SerializedName.class);
                    if (name != null) {
                        names.put(field.getName(), name.value());
                        fields.put(name.value(), field.getName());
                    }
                }
            }
            if (names.isEmpty() || !annotations.isEmpty()) {
                return null;
            }
            final JsonAdapter<Object> next = moshi.nextAdapter(this, type, annotations);
            return new JsonAdapter<Object>() {
                @Override
                public Object fromJson(JsonReader reader) throws IOException {
                    return next.fromJsonValue(rename(reader.readJsonValue(), fields));
                }

                @Override
                public void toJson(JsonWriter writer, Object value) throws IOException {
                    writer.jsonValue(rename(next.toJsonValue(value), names));
                }
            }.nullSafe();
        }
    };

    /** An enum constant's name, or an object's keys, under the other name. */
    private static Object rename(Object value, Map<String, String> names) {
        if (value instanceof Map) {
            final Map<Object, Object> renamed = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                renamed.put(names.getOrDefault(entry.getKey(), (String) entry.getKey()), entry.getValue());
            }
            return renamed;
        }
        return value instanceof String ? names.getOrDefault(value, (String) value) : value;
    }

    /**
     * One shared serializer, with a Countdown adapter, a Date adapter and the SerializedName names
     * registered.
     */
    private static final Moshi serializer;

    static {
        Moshi.Builder builder = new Moshi.Builder();
        builder.add(new TimeUtils.Countdown.CountdownSerializer());
        builder.add(Date.class, new Rfc3339DateJsonAdapter());
        builder.add(SERIALIZED_NAMES);
        serializer = builder.build();
    }

    public static <T> T fromJson(final Class<T> clazz, final String json) throws IOException {
        final JsonAdapter<T> codec = serializer.adapter(clazz);

        // If this is a Desktop application and Debug build, we'll do a verification of the Clazz
        //  to make sure it has the proper @Json annotation declared on all fields to make
        //  this class properly deserializable.
        verify(clazz);
        return codec.fromJson(json);
    }

    public static <T> T fromReader(final Class<T> clazz, BufferedSource json) throws IOException {
        final JsonAdapter<T> codec = serializer.adapter(clazz);

        // If this is a Desktop application and Debug build, we'll do a verification of the Clazz
        //  to make sure it has the proper @Json annotation declared on all fields to make
        //  this class properly deserializable.
        verify(clazz);
        return codec.fromJson(json);
    }

    /**
     * Goes through the libGDX-style Json instead of the serializer, and requires Serializable
     * during verification.
     */
    public static <T> T fromMap(final Class<T> clazz, final GdxMap<?, ?> map) {
        // If this is a Desktop application and Debug build, we'll do a verification of the Clazz
        //  to make sure it has the proper @Json annotation declared on all fields to make
        //  this class properly deserializable.
        verify(clazz, true);
        return new Json().fromObject(clazz, map);
    }

    public static <T> List<T> listFromReader(final Class<T> clazz, BufferedSource json) throws IOException {
        final ParameterizedType listType = Types.newParameterizedType(List.class, new Type[]{clazz});

        @SuppressWarnings("unchecked")
        final JsonAdapter<List<T>> listCodec = serializer.adapter(listType);

        // If this is a Desktop application and Debug build, we'll do a verification of the Clazz
        //  to make sure it has the proper @Json annotation declared on all fields to make
        //  this class properly deserializable.
        verify(clazz);
        return listCodec.fromJson(json);
    }

    public static <T> T checkSerializable(final Class<T> clazz, final String json) throws IOException {
        return fromJson(clazz, json);
    }

    public static <T> T checkSerializable(final Class<T> clazz, final GdxMap<?, ?> map) {
        return fromMap(clazz, map);
    }

    public static <T> List<T> checkSimpleType(final Class<T> clazz, final String json) throws IOException {
        return listFromReader(clazz, new Buffer().writeUtf8(json));
    }

    /**
     * Serializing is never verified; only the deserializing paths are.
     */
    public static <T> String toJson(final Class<T> clazz, final T t) {
        return serializer.adapter(clazz).toJson(t);
    }

    private static void verify(final Class<?> clazz) {
        verify(clazz, false);
    }

    private static void verify(final Class<?> clazz, final boolean requireSerializable) {
        // Verification runs only on desktop builds; it is a no-op elsewhere.
        if (AppConfig.isDesktop && Gdx.b != null && Gdx.b.getType() == Application.ApplicationType.Desktop) {
            verify(clazz, new HashSet<>(), requireSerializable);
        }
    }

    private static void verify(final Class<?> clazz, final Set<Class<?>> visitedClasses, final boolean requireSerializable) {
        // The visited set stops recursion on cyclic or repeated types.
        if (!visitedClasses.add(clazz)) {
            return;
        }

        // We do not validate basic Java types
        if (isBasicType(clazz)) {
            return;
        }

        // The variable is named isAbstract but holds whether the class implements Serializable;
        // such classes skip the annotation check on their fields.
        boolean isAbstract = Serializable.class.isAssignableFrom(clazz);
        if (requireSerializable && !isAbstract) {
            reportAndExit(clazz, "Deserializing w/o implementing Serializable", null);
        }

        final boolean isEnum = clazz.isEnum();
        final List<Field> invalidFields = new ArrayList<>();
        final Field[] fields = clazz.getDeclaredFields();
        for (final Field f : fields) {
            final int modifiers = f.getModifiers();
            if (isEnum) {
                // For enums, only constants are checked; each must carry the annotation.
                if (Modifier.isStatic(modifiers) && f.getType() == clazz) {
                    // This is an enum field, make sure it has a @Json annotation
                    final com.squareup.moshi.Json annotation = f.getAnnotation(com.squareup.moshi.Json.class);
                    if (annotation == null) {
                        invalidFields.add(f);
                    }
                }
            } else {
                // This is an object, check its normal fields.
                if (!Modifier.isTransient(modifiers) && !Modifier.isStatic(modifiers)) {
                    if (!isAbstract && f.getAnnotation(com.squareup.moshi.Json.class) == null) {
                        invalidFields.add(f);
                    } else {
                        // Continually verify instance fields
                        verify(f.getType(), visitedClasses, requireSerializable);
                    }
                }
            }
        }

        if (invalidFields.size() > 0) {
            reportAndExit(clazz, "Deserializing fields without @Json tags", invalidFields);
        }
    }

    /**
     * Prints the problem and the filtered stack trace, then terminates the JVM with status -1.
     */
    private static void reportAndExit(Class clazz, String reason, final List<Field> invalidFields) {
        StringBuilder builder = new StringBuilder(reason);
        builder.append(", clazz=").append(clazz.toString()).append(":\n");
        if (invalidFields != null) {
            for (Field f : invalidFields) {
                builder.append(f.toString()).append("\n");
            }
        }

        System.err.println(builder);
        // Printing out stack trace only applies to when the App is in Debug Mode.
        for (final StackTraceElement ste : Thread.currentThread().getStackTrace()) {
            if (ste.toString().contains(".Serialize.") || ste.toString().contains("getStackTrace")) {
                continue;
            }
            System.err.println(ste);
        }
        System.exit(-1);
    }

    private static boolean isBasicType(final Class<?> clazz) {
        if (clazz.isPrimitive()) {
            return true;
        }

        if (clazz == String.class) {
            return true;
        }

        // Any class whose package starts with "java." is treated as basic and is not walked.
        return clazz.getPackage() != null && clazz.getPackage().getName().startsWith("java.");
    }
}
