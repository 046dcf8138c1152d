// Stand-in for the libGDX engine fork: reads JSON into maps, arrays and objects by reflection, and writes them back.
package com.badlogic.gdx.utils;

import com.quaderio.FileHandle;
import com.quaderio.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"unchecked", "rawtypes"})
public class GdxJson {
    private static final Map<Class, c> serializers = new ConcurrentHashMap<Class, c>();

    private String typeName = "class";
    private final Map<String, Class> tagClasses = new HashMap<String, Class>();
    private final Map<Class, String> classTags = new HashMap<Class, String>();
    private boolean ignoreUnknownFields;
    private boolean lenient = true;
    private JsonWriter.OutputType outputType;
    private Writer writer;
    private final ArrayDeque<boolean[]> containers = new ArrayDeque<boolean[]>();
    private String pendingName;

    public GdxJson() {
        this(JsonWriter.OutputType.minimal);
    }

    public GdxJson(JsonWriter.OutputType outputType) {
        this.outputType = outputType;
    }

    /** Sets the serializer that reads and writes the type, for every instance. */
    public static <T> void a(Class<T> type, c<T> serializer) {
        serializers.put(type, serializer);
    }

    /** Sets the name of the field that holds an object's class; null reads and writes none. */
    public void a(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeName(String typeName) {
        a(typeName);
    }

    /** Writes the tag in place of the class's name, and reads it back as the class. */
    public void a(String tag, Class type) {
        tagClasses.put(tag, type);
        classTags.put(type, tag);
    }

    /** Whether JSON fields that the class lacks are skipped rather than rejected. */
    public void a(boolean ignoreUnknownFields) {
        this.ignoreUnknownFields = ignoreUnknownFields;
    }

    public void setIgnoreUnknownFields(boolean ignoreUnknownFields) {
        a(ignoreUnknownFields);
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public void a(JsonWriter.OutputType outputType) {
        this.outputType = outputType;
    }

    public void setOutputType(JsonWriter.OutputType outputType) {
        a(outputType);
    }

    /** Returns the constants of an enum type, or null for other types. */
    public Object[] b(Class type) {
        return type.getEnumConstants();
    }

    // Reading

    private Object parse(String text) {
        return new JsonReader(lenient).parse(text);
    }

    public <T> T a(Class<T> type, String json) {
        return a(type, null, parse(json));
    }

    /** Reads the JSON text as the type with a default GdxJson. */
    public static <T> T fromJson(Class<T> type, String json) {
        return new GdxJson().a(type, json);
    }

    public static <T> T fromJson(Class<T> type, InputStream input) {
        return new GdxJson().a(type, input);
    }

    public <T> T a(Class<T> type, FileHandle file) {
        return a(type, file.readString());
    }

    /** Reads already parsed JSON data, such as a map, as the type. */
    public <T> T b(Class<T> type, Object jsonData) {
        return a(type, null, jsonData);
    }

    public <T> T a(Class<T> type, Reader reader) {
        try {
            StringBuilder buffer = new StringBuilder();
            char[] chars = new char[4096];
            for (int n; (n = reader.read(chars)) != -1; ) {
                buffer.append(chars, 0, n);
            }
            return a(type, buffer.toString());
        } catch (IOException e) {
            throw new SerializationException("Error reading JSON", e);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
                // closing is best effort
            }
        }
    }

    public <T> T a(Class<T> type, InputStream input) {
        return a(type, new InputStreamReader(input, StandardCharsets.UTF_8));
    }

    /** Reads the named value of a JSON object. */
    public <T> T a(String name, Class<T> type, Object jsonMap) {
        return a(type, null, ((GdxMap) jsonMap).b(name));
    }

    /** Reads the named value of a JSON object, or returns the default when it is absent. */
    public <T> T a(String name, Class<T> type, T defaultValue, Object jsonMap) {
        GdxMap map = (GdxMap) jsonMap;
        if (!map.a(name)) {
            return defaultValue;
        }
        return a(type, null, map.b(name));
    }

    /** Sets the object's fields from the JSON object. */
    public void a(Object object, GdxMap jsonData) {
        readFields(object, jsonData);
    }

    public void readFields(Object object, GdxMap jsonData) {
        GdxMap<String, Object> map = jsonData;
        Map<String, Field> fields = fields(object.getClass());
        for (ObjectMap.b<String, Object> entry : map.d()) {
            if (typeName != null && typeName.equals(entry.a)) {
                continue;
            }
            Field field = fields.get(entry.a);
            if (field == null) {
                if (!ignoreUnknownFields) {
                    throw new SerializationException("Field not found: " + entry.a + " (" + object.getClass().getName() + ")");
                }
                continue;
            }
            try {
                field.set(object, a(field.getType(), elementType(field), entry.b));
            } catch (IllegalAccessException e) {
                throw new SerializationException("Error accessing field: " + field.getName(), e);
            } catch (RuntimeException e) {
                throw new SerializationException("Error reading field: " + field.getName() + " (" + object.getClass().getName() + ")", e);
            }
        }
    }

    /** Reads the JSON data as the type; elementType is the type of an array's or map's values. */
    public <T> T a(Class<T> type, Class elementType, Object jsonData) {
        if (jsonData == null) {
            return null;
        }
        if (type != null && type.isPrimitive()) {
            type = (Class<T>) boxed(type);
        }
        if (jsonData instanceof GdxMap) {
            GdxMap<String, Object> map = (GdxMap<String, Object>) jsonData;
            if (typeName != null && map.a(typeName)) {
                String className = map.i(typeName);
                try {
                    type = tagClasses.containsKey(className) ? tagClasses.get(className) : (Class<T>) Class.forName(className);
                } catch (ClassNotFoundException e) {
                    throw new SerializationException("Class not found: " + className, e);
                }
            }
        }
        if (type != null) {
            c serializer = serializers.get(type);
            if (serializer != null) {
                return (T) serializer.c(this, jsonData, type);
            }
        }
        if (jsonData instanceof GdxMap) {
            return readObject(type, elementType, (GdxMap<String, Object>) jsonData);
        }
        if (jsonData instanceof Array) {
            return readArray(type, elementType, (Array) jsonData);
        }
        return (T) readPlain(type, jsonData);
    }

    private <T> T readObject(Class<T> type, Class elementType, GdxMap<String, Object> map) {
        // A map read as a map still reads its values, so that a value tagged with its class comes back as that class.
        if (type == null || type == Object.class) {
            return (T) map;
        }
        if (GdxMap.class.isAssignableFrom(type)) {
            ObjectMap result = type.isInterface() || type == ObjectMap.class && map instanceof OrderedMap
                    ? new OrderedMap() : (ObjectMap) newInstance(type);
            for (ObjectMap.b<String, Object> entry : map.d()) {
                if (typeName == null || !typeName.equals(entry.a)) {
                    result.a(entry.a, a(elementType, null, entry.b));
                }
            }
            return (T) result;
        }
        if (Map.class.isAssignableFrom(type)) {
            Map result = type.isInterface() ? new LinkedHashMap() : (Map) newInstance(type);
            for (ObjectMap.b<String, Object> entry : map.d()) {
                if (typeName == null || !typeName.equals(entry.a)) {
                    result.put(entry.a, a(elementType, null, entry.b));
                }
            }
            return (T) result;
        }
        if (map.a("value") && (type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type.isEnum())) {
            return a(type, null, map.b("value"));
        }
        Object object = newInstance(type);
        if (object instanceof JsonSerializable) {
            OrderedMap<String, Object> ordered;
            if (map instanceof OrderedMap) {
                ordered = (OrderedMap<String, Object>) map;
            } else {
                ordered = new OrderedMap<String, Object>();
                ordered.a((ObjectMap<String, Object>) map);
            }
            ((JsonSerializable) object).a(this, ordered);
        } else {
            readFields(object, map);
        }
        return (T) object;
    }

    private <T> T readArray(Class<T> type, Class elementType, Array values) {
        if (type != null && type.isArray()) {
            Class component = type.getComponentType();
            Object result = java.lang.reflect.Array.newInstance(component, values.size);
            for (int i = 0; i < values.size; i++) {
                java.lang.reflect.Array.set(result, i, a(component, null, values.b(i)));
            }
            return (T) result;
        }
        if (type != null && Collection.class.isAssignableFrom(type)) {
            Collection result;
            if (!type.isInterface()) {
                result = (Collection) newInstance(type);
            } else if (Set.class.isAssignableFrom(type)) {
                result = new HashSet();
            } else {
                result = new ArrayList();
            }
            for (Object value : values) {
                result.add(a(elementType, null, value));
            }
            return (T) result;
        }
        if (type == null || type == Object.class || type == Array.class && elementType == null) {
            return (T) values;
        }
        if (Array.class.isAssignableFrom(type)) {
            Array result = (Array) newInstance(type);
            for (Object value : values) {
                result.a(a(elementType, null, value));
            }
            return (T) result;
        }
        throw new SerializationException("Unable to read an array as " + type.getName());
    }

    private Object readPlain(Class type, Object value) {
        if (type == null || type == Object.class || type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            if ((value instanceof Float || value instanceof Double) && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())
                    && !Double.isInfinite(((Number) value).doubleValue())) {
                return String.valueOf(((Number) value).longValue());
            }
            return String.valueOf(value);
        }
        if (type.isEnum()) {
            String name = value.toString();
            for (Object constant : type.getEnumConstants()) {
                if (((Enum) constant).name().equals(name)) {
                    return constant;
                }
            }
            for (Object constant : type.getEnumConstants()) {
                if (((Enum) constant).name().equalsIgnoreCase(name)) {
                    return constant;
                }
            }
            throw new SerializationException("No " + type.getName() + " named " + name);
        }
        if (type == Boolean.class) {
            if (value instanceof Number) {
                return ((Number) value).doubleValue() != 0;
            }
            return Boolean.valueOf(value.toString());
        }
        if (type == Character.class) {
            String text = value.toString();
            return text.isEmpty() ? '\0' : text.charAt(0);
        }
        Number number;
        if (value instanceof Number) {
            number = (Number) value;
        } else if (value instanceof Boolean) {
            number = (Boolean) value ? 1 : 0;
        } else {
            number = Float.parseFloat(value.toString().trim());
        }
        if (type == Integer.class) {
            return number.intValue();
        }
        if (type == Float.class) {
            return number.floatValue();
        }
        if (type == Long.class) {
            return number.longValue();
        }
        if (type == Double.class || type == Number.class) {
            return number.doubleValue();
        }
        if (type == Short.class) {
            return number.shortValue();
        }
        if (type == Byte.class) {
            return number.byteValue();
        }
        throw new SerializationException("Unable to read " + value + " as " + type.getName());
    }

    private static Class boxed(Class type) {
        if (type == int.class) {
            return Integer.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        return type;
    }

    private static Object newInstance(Class type) {
        try {
            Constructor constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new SerializationException("Class cannot be created (missing no-arg constructor): " + type.getName(), e);
        }
    }

    private static final Map<Class, Map<String, Field>> fieldCache = new ConcurrentHashMap<Class, Map<String, Field>>();

    private static Map<String, Field> fields(Class type) {
        Map<String, Field> fields = fieldCache.get(type);
        if (fields != null) {
            return fields;
        }
        List<Class> hierarchy = new ArrayList<Class>();
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        fields = new LinkedHashMap<String, Field>();
        for (Class c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                } catch (RuntimeException e) {
                    continue;
                }
                fields.put(field.getName(), field);
            }
        }
        fieldCache.put(type, fields);
        return fields;
    }

    /** The type of the values of a field that holds an array, a collection or a map. */
    private static Class elementType(Field field) {
        Type generic = field.getGenericType();
        if (!(generic instanceof ParameterizedType)) {
            return null;
        }
        Type[] arguments = ((ParameterizedType) generic).getActualTypeArguments();
        Type last = arguments[arguments.length - 1];
        if (last instanceof Class) {
            return last == Object.class ? null : (Class) last;
        }
        if (last instanceof ParameterizedType && ((ParameterizedType) last).getRawType() instanceof Class) {
            return (Class) ((ParameterizedType) last).getRawType();
        }
        return null;
    }

    // Writing

    public String toJson(Object object) {
        StringWriter buffer = new StringWriter();
        a(object, buffer);
        return buffer.toString();
    }

    public String a(Object object) {
        return toJson(object);
    }

    /** Writes the object as JSON to the file, replacing what it held. */
    public void a(Object object, FileHandle file) {
        file.writeString(toJson(object), false);
    }

    /** Writes the object as JSON to the writer. */
    public void a(Object object, Writer writer) {
        Writer previous = this.writer;
        this.writer = writer;
        try {
            b(object, object == null ? null : object.getClass(), null);
            writer.flush();
        } catch (IOException e) {
            throw new SerializationException(e);
        } finally {
            this.writer = previous;
        }
    }

    private void raw(String text) {
        try {
            writer.write(text);
        } catch (IOException e) {
            throw new SerializationException(e);
        }
    }

    /** Writes the separator and the pending name before a value. */
    private void beforeValue() {
        boolean[] container = containers.peek();
        if (container == null) {
            return;
        }
        if (container[1]) {
            raw(",");
        }
        container[1] = true;
        if (container[0]) {
            if (pendingName == null) {
                throw new SerializationException("A value in an object needs a name");
            }
            raw(outputType.quoteName(pendingName));
            raw(":");
        }
        pendingName = null;
    }

    private void start(boolean object, char open) {
        beforeValue();
        raw(String.valueOf(open));
        containers.push(new boolean[] {object, false});
    }

    private void end(char close) {
        containers.pop();
        raw(String.valueOf(close));
    }

    /** Writes the named field of the object. */
    public void a(Object object, String fieldName) {
        Field field = fields(object.getClass()).get(fieldName);
        if (field == null) {
            throw new SerializationException("Field not found: " + fieldName + " (" + object.getClass().getName() + ")");
        }
        writeField(object, field);
    }

    private void writeField(Object object, Field field) {
        try {
            pendingName = field.getName();
            b(field.get(object), field.getType(), elementType(field));
        } catch (IllegalAccessException e) {
            throw new SerializationException("Error accessing field: " + field.getName(), e);
        }
    }

    /** Writes all the fields of the object into the object being written. */
    public void b(Object object) {
        for (Field field : fields(object.getClass()).values()) {
            writeField(object, field);
        }
    }

    /** Writes a value; knownType is the type the reader will expect, elementType that of its values. */
    public void b(Object value, Class knownType, Class elementType) {
        if (value == null) {
            beforeValue();
            raw("null");
            return;
        }
        Class actualType = value.getClass();
        if (knownType != null && knownType.isPrimitive()) {
            knownType = boxed(knownType);
        }
        c serializer = serializers.get(actualType);
        if (serializer != null) {
            serializer.b(this, value, knownType);
            return;
        }
        if (value instanceof Number || value instanceof Boolean) {
            beforeValue();
            raw(number(value));
            return;
        }
        if (value instanceof CharSequence || value instanceof Character) {
            beforeValue();
            raw(outputType.quoteValue(value.toString()));
            return;
        }
        if (value instanceof Enum) {
            beforeValue();
            raw(outputType.quoteValue(((Enum) value).name()));
            return;
        }
        if (value instanceof JsonSerializable) {
            start(true, '{');
            writeTypeName(actualType, knownType);
            ((JsonSerializable) value).a(this);
            end('}');
            return;
        }
        if (value instanceof GdxMap) {
            start(true, '{');
            for (ObjectMap.b entry : ((GdxMap<?, ?>) value).d()) {
                pendingName = String.valueOf(entry.a);
                b(entry.b, elementType, null);
            }
            end('}');
            return;
        }
        if (value instanceof Map) {
            start(true, '{');
            for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) {
                pendingName = String.valueOf(entry.getKey());
                b(entry.getValue(), elementType, null);
            }
            end('}');
            return;
        }
        if (value instanceof Array || value instanceof Collection) {
            start(false, '[');
            for (Object element : (Iterable) value) {
                b(element, elementType, null);
            }
            end(']');
            return;
        }
        if (actualType.isArray()) {
            Class component = actualType.getComponentType();
            start(false, '[');
            for (int i = 0, n = java.lang.reflect.Array.getLength(value); i < n; i++) {
                b(java.lang.reflect.Array.get(value, i), component, null);
            }
            end(']');
            return;
        }
        start(true, '{');
        writeTypeName(actualType, knownType);
        b(value);
        end('}');
    }

    private void writeTypeName(Class actualType, Class knownType) {
        if (typeName != null && knownType != actualType) {
            pendingName = typeName;
            beforeValue();
            raw(outputType.quoteValue(classTags.containsKey(actualType) ? classTags.get(actualType) : actualType.getName()));
        }
    }

    private static String number(Object value) {
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return value.toString();
    }

    /** Reads and writes one type; registered with {@link GdxJson#a(Class, c)}. */
    public interface c<T> {
        /** Writes the object. */
        void b(GdxJson json, T object, Class knownType);

        /** Reads an object from the JSON data. */
        T c(GdxJson json, Object jsonData, Class type);
    }

    /** A serializer that only reads. */
    public abstract static class b<T> implements c<T> {
        @Override
        public void b(GdxJson json, T object, Class knownType) {
            // Writing throws UnsupportedOperationException in this stub, unlike libGDX's read-only
            // serializer, whose write method has an empty body and writes nothing.
            throw new UnsupportedOperationException();
        }
    }

    /** An object that writes and reads its own fields. */
    public interface JsonSerializable {
        void a(GdxJson json);

        void a(GdxJson json, OrderedMap<String, Object> jsonData);
    }
}
