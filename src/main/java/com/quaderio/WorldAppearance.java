/*
 * Colors and sizing for a world, read from the keys size, top_color, bottom_color,
 * background_colors, start_index, line_color, text_color and id. Changes to size go to a
 * SizeSetter listener.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;

public class WorldAppearance extends AnnotatedDataObject<WorldAppearance.SizeSetter> {
    @SerializedField (name="size")
    private int size;
    @SerializedField (name="top_color")
    private Color topColor;
    @SerializedField (name="bottom_color")
    private Color bottomColor;
    @SerializedField (name="background_colors")
    private Array<Color> backgroundColors;
    @SerializedField (name="start_index")
    private int startIndex;
    @SerializedField (name="line_color")
    private Color lineColor;
    @SerializedField (name="text_color")
    private Color textColor;
    /**
     * The only field marked required = false, so getId can return null.
     */
    @SerializedField (name="id", required = false)
    private String id;

    @Override
    public String toString() {
        // Lists most fields but leaves out backgroundColors and textColor.
        return "WorldAppearance{" +
                "bottomColor=" + bottomColor +
                ", lineColor=" + lineColor +
                ", size=" + size +
                ", startIndex=" + startIndex +
                ", topColor=" + topColor +
                ", id='" + id + '\'' +
                '}';
    }

    public Array<Color> getBackgroundColors() {
        return backgroundColors;
    }

    public String getId() {
        return id;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public int getSize() throws IllegalStateException {
        return size;
    }

    public Color getTextColor() {
        // Falls back to Style.BLACK_ALT when no text color was read.
        return textColor != null ? textColor : Style.BLACK_ALT;
    }

    public static interface SizeSetter {
        /**
         * Tied to the size key, the same key as the size field above.
         */
        @FieldChangeHandler (fieldName = "size")
        void setSize(WorldAppearance worldAppearance, int size);
    }
}
