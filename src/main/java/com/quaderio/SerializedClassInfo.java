/*
 * Carries a cached object's type, a codec producer and a later-filled resource path; the last two
 * are transient.
 */
package com.quaderio;

public class SerializedClassInfo{
    public final Class<?> type;
    transient Functions.Producer<Object> codec;
    transient String resourcePath;
    public SerializedClassInfo(Class<?> type, Functions.Producer<Object> codec) {
        this.type = Preconditions.notNull(type);
        this.codec = Preconditions.notNull(codec);
    }
}
