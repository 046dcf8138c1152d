/*
 * Holds a marker annotation for types that is kept at runtime and inherited, so a subclass of a
 * marked class also reads as marked through reflection.
 */
package com.quaderio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class SystemMarker {
    /**
     * Runtime marker for types, inherited by subclasses.
     */
    @Inherited
    @Target({ ElementType.TYPE })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SystemMarkerListener {
    }
}
