package com.quaderio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The bar along the top of the app's screens; a screen that keeps it shown is marked
 * {@link Visible}.
 */
public class TopBar extends LayoutTable {
    /** Marks a screen above which the top bar stays visible. */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Visible {
    }
}
