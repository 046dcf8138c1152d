/*
 * Marks a type at runtime, is inherited by subclasses, and has an enabled switch that defaults to
 * true.
 */
package com.quaderio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Persistent {
    boolean enabled() default true;
}
