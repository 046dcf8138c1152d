/*
 * Collects the decoration type, size, offset, minimum width, anchor offset and ordered rows for a
 * BoxedIndicator. Setters return the builder for chaining, and build passes the whole builder to
 * the BoxedIndicator constructor.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxMap;

import java.util.ArrayList;
import java.util.List;

public class BoxedIndicatorBuilder {
    final Vector3 anchorOffset = new Vector3();
    final List<IndicatorBuilder> rows = new ArrayList<>();
    String decoration;
    int minWidth;
    int offset = 6;
    int size = 80;

    public BoxedIndicatorBuilder fromMap(final GdxMap<String, Object> map) {
        // When map.a is false for size or offset, 80 and 6 are used, matching the field defaults.
        return configure(map.i("type"), map.a("size") ? map.e("size") : 80, map.a("offset") ? map.e("offset") : 6);
    }

    public BoxedIndicatorBuilder configure(final String decoration, final int size, final int offset) {
        this.decoration = decoration;
        this.size = size;
        this.offset = offset;
        return this;
    }

    public BoxedIndicator build() {
        return new BoxedIndicator(this);
    }

    /**
     * Each call appends a new row after the existing ones and hands back its row builder, which is
     * given this builder.
     */
    public IndicatorBuilder addRow() {
        final IndicatorBuilder result = new IndicatorBuilder(this);
        rows.add(result);
        return result;
    }

    public BoxedIndicatorBuilder setMinWidth(final int width) {
        this.minWidth = width;
        return this;
    }
}
