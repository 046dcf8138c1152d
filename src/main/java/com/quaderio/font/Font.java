/*
 * Pairs a FreeType face with an integer height; the face field is transient, so Java serialization
 * keeps only the height.
 */
package com.quaderio.font;

import com.quaderio.FreeTypeFace;

import java.io.Serializable;

public class Font implements Serializable {
    public transient FreeTypeFace font;
    public int height;

    public Font(final Font font) {
        this.font = font.font;
        this.height = font.height;
    }

    public Font(final FreeTypeFace font, final int height) {
        this.font = font;
        this.height = height;
    }
}
