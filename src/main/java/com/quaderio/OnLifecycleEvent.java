/*
 * Runtime-retained method marker holding one Lifecycle.Event, so reflection can read which event
 * each annotated method is tagged with.
 */
package com.quaderio;

import android.arch.lifecycle.Lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnLifecycleEvent {
    Lifecycle.Event event();
}
