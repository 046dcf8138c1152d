/*
 * Holds one tutorial step's settings. The no-argument constructor leaves the field defaults, and
 * the second constructor reads each value from a string-keyed map.
 */
package com.quaderio.ui.tutorial;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.Action;
import com.quaderio.gen.Strings;

public class Tutorial {
    public enum TutorialArrowType {
        HINT,
        TAP;

        /**
         * Only the exact lowercase names match. Any other string throws IllegalArgumentException,
         * and a null name throws NullPointerException from the string switch.
         */
        public static TutorialArrowType fromName(String arrowName) {
            switch (arrowName) {
                case "hint":
                    return HINT;
                case "tap":
                    return TAP;
            }

            throw new IllegalArgumentException(arrowName);
        }
    }

    public String arrow;
    public String popup;
    public String text;
    public String set;
    public String speaker;

    public TutorialArrowType arrowType = TutorialArrowType.TAP;
    /**
     * Stays 150 when the map has no popup_width key.
     */
    public int popupWidth = 150;

    public int highlightWidth;
    public int highlightHeight;
    public int highlightOffsetX;
    public int highlightOffsetY;

    public String highlight;

    public float arrowScale = 1.0f;
    public float arrowOffsetX;
    public float arrowOffsetY;

    /**
     * Defaults to true and is overwritten only when the map has finish_on_skip.
     */
    public boolean finishOnSkip = true;

    public Action portrait;

    public Tutorial() {
    }

    public Tutorial(GdxMap<String, Object> from) {
        arrow = from.i("arrow");
        popup = from.i("popup");
        // The text is localized only when the localize key exists and is true; otherwise the raw
        // text is kept.
        if (from.a("localize") && from.c("localize")) {
            text = Strings.localize(from.i("text"));
        } else {
            text = from.i("text");
        }
        set = from.i("set");
        highlight = from.i("highlight");
        speaker = from.i("speaker");

        highlightWidth = from.e("highlight_width");
        highlightHeight = from.e("highlight_height");
        highlightOffsetX = from.e("highlight_offset_x");
        highlightOffsetY = from.e("highlight_offset_y");
        if (from.a("popup_width")) {
            popupWidth = from.e("popup_width");
        }
        // When arrow_scale or arrow_type is missing, the value falls back to 1.0 or TAP, the same
        // as the field defaults.
        arrowScale = from.a("arrow_scale") ? from.d("arrow_scale") : 1.0f;
        arrowType = from.a("arrow_type") ? TutorialArrowType.fromName(from.i("arrow_type")) : TutorialArrowType.TAP;
        arrowOffsetX = from.e("arrow_offset_x");
        arrowOffsetY = from.e("arrow_offset_y");
        if (from.a("finish_on_skip")) {
            finishOnSkip = from.c("finish_on_skip");
        }
    }
}
