package com.quaderio;

import com.esotericsoftware.tablelayout.Toolkit;
import com.esotericsoftware.tablelayout.Value;

/** Values for different scales. */
public class ScaledValues {
    /** Scales the value from the Toolkit.instance.a(actor) method */
    public static Value scaled(final float factor, final float offset) {
        return new Value.TableValue() {
            @Override
            public float a(Object context) {
                float value = Toolkit.instance.a(context);
                return value * factor + offset;
            }
        };
    }
}
