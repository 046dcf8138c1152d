// Stands in for the engine's table layout: a size worked out from a context (the table or the actor).
package com.esotericsoftware.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class Value {
    public static final Value zero = new Fixed(0);

    /** The value for the given context, usually the table being laid out. */
    public abstract float a(Object context);

    /** A fraction of the context's width. */
    public static Value b(final float percent) {
        return new TableValue() {
            @Override
            public float a(Object context) {
                return context instanceof Actor ? ((Actor) context).getWidth() * percent : 0;
            }
        };
    }

    /** A fraction of the context's height. */
    public static Value a(final float percent) {
        return new TableValue() {
            @Override
            public float a(Object context) {
                return context instanceof Actor ? ((Actor) context).getHeight() * percent : 0;
            }
        };
    }

    public static class Fixed extends Value {
        private final float value;

        public Fixed(float value) {
            this.value = value;
        }

        @Override
        public float a(Object context) {
            return value;
        }
    }

    /** A value worked out from the table that holds the cell. */
    public abstract static class TableValue extends Value {
    }
}
