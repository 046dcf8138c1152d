// Stand-in for the Android support annotations library (android.support.annotation).
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD, ElementType.PACKAGE})
public @interface RestrictTo {
    Scope[] value();

    // This stub's Scope has only LIBRARY_GROUP, while the support library's Scope also lists
    // LIBRARY, GROUP_ID, TESTS and SUBCLASSES.
    enum Scope {
        LIBRARY_GROUP
    }
}
