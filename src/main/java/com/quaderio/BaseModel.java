package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.parties.models.Field;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

/**
 * A model that fills its {@link Field}-annotated fields from a parsed JSON map and tells its
 * listeners (through {@link #listeners}) about changes. Subclasses call {@code super.load} first and
 * fire their own events after.
 */
public abstract class BaseModel<L> extends ListenerProxy<L> implements MapLoadable {

    /**
     * Sets every {@link Field} declared on the model's class (and its superclasses up to this one)
     * whose key is in the map; keys not in the map leave the field as it was. Final fields are
     * skipped.
     */
    @Override
    public void load(GdxMap<String, Object> json) {
        Preconditions.checkNotNull(json);
        for (Class<?> c = getClass(); c != null && c != BaseModel.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                Field key = f.getAnnotation(Field.class);
                if (key == null || Modifier.isFinal(f.getModifiers()) || !json.a(key.key())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(this, convert(f.getType(), json.b(key.key())));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Class<?> type, Object value) {
        if (value == null) {
            return type.isPrimitive() ? (type == boolean.class ? Boolean.FALSE : convert(type, 0)) : null;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
        }
        if ((type == boolean.class || type == Boolean.class) && value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        if (type.isEnum() && value instanceof String) {
            return Enum.valueOf((Class<? extends Enum>) type, ((String) value).toUpperCase(java.util.Locale.ROOT));
        }
        if (value instanceof GdxMap && MapLoadable.class.isAssignableFrom(type)) {
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                MapLoadable nested = (MapLoadable) ctor.newInstance();
                nested.load((GdxMap<String, Object>) value);
                return nested;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return value;
    }
}
