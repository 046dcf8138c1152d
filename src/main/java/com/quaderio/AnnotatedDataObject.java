package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.player.items.Price;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Populates the annotated fields of the object
 */
public abstract class AnnotatedDataObject<T> extends ListenerProxy<T> implements MapLoadable {
    /**
     * Types assigned to a field as-is, apart from primitive narrowing and boolean parsing; element
     * or map types in this set skip conversion entirely.
     */
    private static final Set<Class<?>> CASTABLE = new HashSet<>();
    /**
     * Maps a target class to a function that builds it from the raw parsed value; consulted for
     * field types no other branch handles.
     */
    private static final Map<Class<?>, Task.Function1<Object, Object>> DESERIALIZERS = new HashMap<>();

    static {
        CASTABLE.add(String.class);
        CASTABLE.add(boolean.class);
        CASTABLE.add(byte.class);
        CASTABLE.add(char.class);
        CASTABLE.add(short.class);
        CASTABLE.add(int.class);
        CASTABLE.add(long.class);
        CASTABLE.add(float.class);
        CASTABLE.add(double.class);

        CASTABLE.add(Boolean.class);

        registerDeserializer(Color.class, (Task.Function1<Color, String>) Color::a);
        registerDeserializer(Price.class, (Task.Function1<Price, GdxMap<String, Object>>) Price::fromMap);
    }

    /**
     * Denotes that a field should be loaded by reflection.  The value of this field will be kept up-to-date when
     * {@link #populate} is called.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(value = ElementType.FIELD)
    public @interface SerializedField {
        /** The name of the field on the server/or in the JSON file */
        public String name();

        /** When false, a missing field throws an exception.  True by default */
        public boolean required() default true;

        /** When the field is missing, leave its current value untouched; maps of data objects reuse the current map */
        public boolean nullable() default false;
    }

    /**
     * Use when a String must be assigned to an enum.  This String must exactly match the assigned value for the field.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(value = ElementType.FIELD)
    public @interface EnumValue {
        String value();
    }

    /**
     * Called when a field is set. Only called when the field's modified value differs from the original
     * value. This handler should be the name of the serialized field.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(value = ElementType.METHOD)
    public @interface FieldChangeHandler {
        String fieldName();
    }

    /**
     * Registers a deserializer used to create values of the given type.
     */
    public static <T, K> void registerDeserializer(Class<T> type, final Task.Function1<T, K> deserializer) {
        // Wraps the typed function so callers can apply it to an untyped value; the cast to K is
        // unchecked, so a wrong input type fails inside the deserializer.
        DESERIALIZERS.put(type, new Task.Function1<Object, Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public T apply(Object param1) {
                return deserializer.apply((K) param1);
            }
        });
    }

    /**
     * Walks only fields declared on the object's own class, not inherited ones, and assigns each
     * annotated field through setField so change handlers fire.
     */
    public static void populate(AnnotatedDataObject<?> object, GdxMap<String, Object> jsonEntity) {
        try {
            Class<?> clazz = object.getClass();

            // Build a field-changed callback map for the object
            Map<String, Method> callbacks = findAnnotatedMethods(object.getClass());

            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                try {
                    SerializedField serializedField = field.getAnnotation(SerializedField.class);
                    if (serializedField == null) {
                        continue;
                    }
                    final String name = serializedField.name();
                    // A key that is absent and a key mapped to null both arrive here as null.
                    Object value = jsonEntity.b(name);
                    final Class<?> fieldType = field.getType();

                    // Handle a missing value
                    if (value == null) {
                        // Note the inversion: a missing value throws only when required() is
                        // false.
                        if (!serializedField.required()) {
                            throw new RuntimeException("Field '" + name + "' is missing");
                        }
                        // Nullable fields keep whatever value they already hold.
                        if (serializedField.nullable()) {
                            continue;
                        }
                        // Object fields are cleared to null; primitives fall through so they get a
                        // default value below.
                        if (!fieldType.isPrimitive()) {
                            setField(object, callbacks, field, name, null);
                            continue;
                        }
                    }

                    // Tries to make the field be the correct type by parsing string or casting if number.
                    if (Number.class.isAssignableFrom(fieldType)) {
                        // Boxed numbers are rebuilt from the value's string form, so 3.0 parsed
                        // for an Integer field throws NumberFormatException.
                        Constructor<?> c = fieldType.getConstructor(String.class);
                        c.setAccessible(true);
                        setField(object, callbacks, field, name, c.newInstance(value.toString()));
                    } else if (CASTABLE.contains(fieldType)) {
                        // Reached only for primitives with a missing value; a boolean gets false,
                        // byte, short and char get a zero of their own type, and every other
                        // primitive is handed an Integer zero.
                        if (value == null && fieldType.isPrimitive()) {  // Can only do these checks with value == null
                            //assign as default primitive value
                            if (fieldType == boolean.class) {
                                setField(object, callbacks, field, name, Boolean.valueOf(false));
                            } else if (fieldType == byte.class) {
                                setField(object, callbacks, field, name, Byte.valueOf((byte) 0));
                            } else if (fieldType == short.class) {
                                setField(object, callbacks, field, name, Short.valueOf((short) 0));
                            } else if (fieldType == char.class) {
                                setField(object, callbacks, field, name, Character.valueOf((char) 0));
                            } else {
                                // TODO:Fix for other types if needed
                                setField(object, callbacks, field, name, Integer.valueOf(0));
                            }
                        } else if ((fieldType == boolean.class || fieldType == Boolean.class) && value instanceof String) {
                            // Parse boolean
                            setField(object, callbacks, field, name, Boolean.valueOf(Boolean.parseBoolean((String) value)));
                        } else {
                            // Attempt to coerce the number if needed
                            if (fieldType.isPrimitive() && value instanceof Number) {
                                // Narrowing follows Java rules, e.g. 300 becomes 44 for byte and
                                // 2.9 becomes 2 for int.
                                if (fieldType == long.class) {
                                    value = ((Number) value).longValue();
                                } else if (fieldType == int.class) {
                                    value = ((Number) value).intValue();
                                } else if (fieldType == float.class) {
                                    value = ((Number) value).floatValue();
                                } else if (fieldType == double.class) {
                                    value = ((Number) value).doubleValue();
                                } else if (fieldType == short.class) {
                                    value = ((Number) value).shortValue();
                                } else if (fieldType == byte.class) {
                                    value = ((Number) value).byteValue();
                                }
                            }
                            setField(object, callbacks, field, name, value);
                        }
                    } else if (Array.class.isAssignableFrom(fieldType)) {
                        // Fails with ClassCastException for a raw Array field, which is rethrown
                        // below with the field name attached.
                        Type[] types = ((ParameterizedType) field.getGenericType()).getActualTypeArguments();
                        if (types == null || types.length != 1) {
                            throw new UnsupportedOperationException("Array requires 1 parameterized type");
                        }

                        // Verify that this is a supported type
                        final Class<?> arrayType = (Class<?>) types[0];
                        // Castable element types reuse the parsed array instance directly.
                        if (CASTABLE.contains(arrayType)) {
                            setField(object, callbacks, field, name, value);
                        } else {
                            @SuppressWarnings("unchecked")
                            Array<Object> a = (Array<Object>) value;
                            if (GdxMap.class.isAssignableFrom(arrayType)) {
                                throw new UnsupportedOperationException();
                            } else if (AnnotatedDataObject.class.isAssignableFrom(arrayType)) {
                                Array<Object> destArray = new Array<>(a.size);
                                for (Object e : a) {
                                    destArray.a(instantiateFrom(arrayType, (GdxMap<?, ?>) e));
                                }
                                setField(object, callbacks, field, name, destArray);
                            } else if (Enum.class.isAssignableFrom(arrayType)) {
                                Array<Object> destArray = new Array<>(a.size);
                                for (Object element : a) {
                                    // Elements that match no @EnumValue constant are dropped
                                    // silently, so the result can be shorter than the input.
                                    for (Field f : arrayType.getDeclaredFields()) {
                                        f.setAccessible(true);
                                        // Find a static field of the same type as the enum and check for a matching value
                                        if (f.getType() == arrayType) {
                                            EnumValue enumValue = f.getAnnotation(EnumValue.class);
                                            if (enumValue != null) {
                                                if (enumValue.value().equals(element)) {
                                                    destArray.a(f.get(null));
                                                }
                                            }
                                        }
                                    }
                                }
                                setField(object, callbacks, field, name, destArray);
                            } else {
                                @SuppressWarnings({"unchecked", "rawtypes"})
                                Task.Function1<Object, Object> func = (Task.Function1) DESERIALIZERS.get(arrayType);
                                if (func == null) {
                                    throw new UnsupportedOperationException("Unsupported type " + fieldType + " for field " + field.getName());
                                }
                                Array<Object> destArray = new Array<>(a.size);
                                for (Object element : a) {
                                    destArray.a(func.apply(element));
                                }
                                setField(object, callbacks, field, name, destArray);
                            }
                        }
                    } else if (FloatList.class.isAssignableFrom(fieldType)) {
                        if (!(value instanceof Array)) {
                            throw new UnsupportedOperationException("Invalid format, must be of type Array<Number> " + value);
                        }
                        Array<?> a = (Array<?>) value;
                        float[] array = new float[a.size];
                        for (int i = 0; i < a.size; i++) {
                            array[i] = ((Number) a.b(i)).floatValue();
                        }
                        setField(object, callbacks, field, name, new FloatList(array));
                    } else if (GdxMap.class.isAssignableFrom(fieldType)) {
                        // We need to instantiate the types based on the type arguments
                        // In order to do this currently we need to get the key and value types separately
                        Type[] types = ((ParameterizedType) field.getGenericType()).getActualTypeArguments();
                        if (types == null || types.length != 2) {
                            throw new UnsupportedOperationException("GdxMap requires 2 parameterized types");
                        }
                        // A non-castable key type assigns nothing and raises no error.
                        if (CASTABLE.contains(types[0])) {
                            // Check the value type
                            if (CASTABLE.contains(types[1])) {
                                // Can just do a direct assignment
                                setField(object, callbacks, field, name, value);
                            } else if (AnnotatedDataObject.class.isAssignableFrom((Class<?>) types[1])) {
                                // Populate a map of data objects, reusing existing values where present
                                field.setAccessible(true);
                                GdxMap<Object, Object> currentMap = (GdxMap<Object, Object>) field.get(object);
                                final GdxMap<Object, Object> destMap;
                                // The existing map is reused only for nullable fields; otherwise a
                                // fresh map is built, but existing values are still repopulated
                                // and moved into it.
                                if (currentMap == null || !serializedField.nullable()) {
                                    // Instantiate a new map
                                    destMap = new ObjectMap<>();
                                } else {
                                    destMap = currentMap;
                                }
                                ObjectMap map = (ObjectMap) value;
                                for (Object k : map.g()) {
                                    ObjectMap<?, ?> subMap = map.g(k);
                                    final Object currentValue;
                                    if (currentMap != null) {
                                        // We have an existing map so we'll check the values
                                        currentValue = currentMap.b(k);
                                    } else {
                                        currentValue = null;
                                    }
                                    // Keys present in the current map but absent from the input
                                    // stay in a reused map and are not carried over into a new
                                    // one.
                                    if (currentValue == null) {
                                        // There's no current value so we'll just instantiate an object and populate it
                                        destMap.a(k, instantiateFrom((Class<?>) types[1], subMap));
                                    } else {
                                        // There's a current value so we can re-use it
                                        ((AnnotatedDataObject<?>) currentValue).populate((GdxMap) subMap);
                                        destMap.a(k, currentValue);
                                    }
                                }
                                setField(object, callbacks, field, name, destMap);
                            } else {
                                throw new UnsupportedOperationException("Unsupported types, key=" + types[0] + " value=" + types[1]);
                            }
                        }
                    } else if (AnnotatedDataObject.class.isAssignableFrom(fieldType)) {
                        field.setAccessible(true);
                        Object existing = field.get(object);
                        // An existing sub-object is populated in place, so setField is skipped and
                        // no change handler fires for this field.
                        if (existing == null) {
                            // The field is null which means we must instantiate the sub-object
                            setField(object, callbacks, field, name, instantiateFrom(fieldType, value));
                        } else {
                            // We found the object, so call populate on it
                            ((AnnotatedDataObject<Object>) existing).populate((GdxMap) value);
                        }
                    } else if (MapLoadable.class.isAssignableFrom(fieldType)) {
                        field.setAccessible(true);
                        MapLoadable existing = (MapLoadable) field.get(object);
                        if (existing == null) {
                            // The field is null which means we must instantiate the sub-object
                            setField(object, callbacks, field, name, instantiateFrom(fieldType, value));
                        } else {
                            // We found the object, so call populate on it
                            existing.populate((GdxMap<String, Object>) value);
                        }
                    } else if (Enum.class.isAssignableFrom(fieldType)) {
                        boolean found = false;
                        // Scans static constants of the enum type for an @EnumValue string equal
                        // to the input; the first match wins.
                        for (final Field f : fieldType.getDeclaredFields()) {
                            f.setAccessible(true);
                            // Find a static field of the same type as the enum and check for a matching value
                            if (f.getType() == fieldType) {
                                EnumValue enumValue = f.getAnnotation(EnumValue.class);
                                if (enumValue != null) {
                                    if (enumValue.value().equals(value)) {
                                        setField(object, callbacks, field, name, f.get(null));
                                        found = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!found) {
                            // No matches found :(
                            throw new IllegalArgumentException("Could not find a match for " + value);
                        }
                    } else {
                        @SuppressWarnings({"unchecked", "rawtypes"})
                        Task.Function1<Object, Object> func = (Task.Function1) DESERIALIZERS.get(fieldType);
                        if (func == null) {
                            throw new UnsupportedOperationException("Unsupported type " + fieldType);
                        }
                        setField(object, callbacks, field, name, func.apply(value));
                    }
                } catch (ClassCastException e) {
                    // Adds the failing field to the message so type mismatches in data can be
                    // traced.
                    throw new RuntimeException(e.getMessage() + " field=" + field, e);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Handlers are looked up on the class given as the generic argument of the object's
     * superclass, keyed by field name; an Object argument means no handlers.
     */
    private static Map<String, Method> findAnnotatedMethods(Class<?> clazz) {
        Map<String, Method> ret = new HashMap<>();

        // Throws ClassCastException when the direct superclass is not parameterized.
        Type[] types = ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments();
        if (types.length != 1) {
            throw new IllegalArgumentException();
        }
        Type parent = types[0];
        if (parent == Object.class) {
            return ret;
        }

        Class<?> parentClass = (Class<?>) parent;

        for (Method m : parentClass.getDeclaredMethods()) {
            FieldChangeHandler annotation = m.getAnnotation(FieldChangeHandler.class);
            if (annotation != null) {
                ret.put(annotation.fieldName(), m);
            }
        }

        return ret;
    }

    /**
     * Requires a public no-arg constructor, and the result must implement MapLoadable; a null
     * value fails the precondition.
     */
    private static Object instantiateFrom(Class<?> clazz, Object value) throws InstantiationException, IllegalAccessException {
        // Attempt to initialize from the map - you must implement the no-arg constructor.
        try {
            Constructor<?> c = clazz.getConstructor();
            c.setAccessible(true);
            Object newObject = clazz.newInstance();
            ((MapLoadable) newObject).populate((GdxMap) Preconditions.checkNotNull(value));
            return newObject;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("No matching constructor found, implement a no-arg constructor for " + clazz);
        }
    }

    /**
     * Writes and notifies only when the value differs by ObjectUtils.equal, so repeating a
     * populate with the same data fires no handlers.
     */
    private static void setField(AnnotatedDataObject<?> object, Map<String, Method> callbacks, Field field, String name, Object newValue) {
        try {
            field.setAccessible(true);
            Object currentValue = field.get(object);
            if (!ObjectUtils.equal(currentValue, newValue)) {
                field.set(object, newValue);
                Method method = callbacks.get(name);
                if (method != null) {
                    try {
                        // Handler arity is tried from (object, value), then (object), then no
                        // arguments, each fallback driven by IllegalArgumentException.
                        method.invoke(object.getListeners(), object, newValue);
                    } catch (IllegalArgumentException e) {
                        try {
                            method.invoke(object.getListeners(), object);
                        } catch (IllegalArgumentException eNested) {
                            method.invoke(object.getListeners());
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void populate(GdxMap<String, Object> map) {
        readFields(map);
    }

    public void readFields(GdxMap<String, Object> map) {
        populate(this, Preconditions.checkNotNull(map));
    }
}
