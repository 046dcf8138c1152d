/*
 * Shows a colored text bubble with an optional arrow above or below it; the arrow is centered or
 * moved toward one side. rebuild() recreates the whole layout from the stored text, style, color,
 * shift and width. It runs on every T() call and whenever the text, shift or width changes.
 * setColor passes the new color to the stored bubble and arrow without rebuilding.
 */
package com.quaderio.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.Preconditions;
import com.quaderio.LayoutTable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.A;

public class TextBubble extends LayoutTable {
    private String text;
    private LabelStyle labelStyle;
    private Shift shift;
    private Color color;
    private ArrowLocation arrowLocation;

    private LayoutTable group;
    private Actor arrow;
    private Actor bubble;
    /**
     * The bubble width used to offset a shifted arrow; it stays 0 until setWidth receives a
     * positive value.
     */
    private float width;

    public enum Shift {
        LEFT, RIGHT, NONE;
    }

    public enum ArrowLocation {
        ABOVE, BELOW, NONE
    }

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(A.ui.a());
    }

    public TextBubble(final String text, final LabelStyle labelStyle, final Color color, final ArrowLocation arrowLocation) {
        this.text = text;
        this.labelStyle = Preconditions.copy(labelStyle);
        this.color = Preconditions.copy(color);
        this.arrowLocation = Preconditions.copy(arrowLocation);
    }

    public void setColor(Color color) {
        this.color = color;
        // The views exist only after the first rebuild, so before that the color is only stored
        // for it.
        if (group != null) {
            bubble.a(color);
            arrow.a(color);
        }
    }

    public void setShift(Shift shift) {
        this.shift = shift;
        rebuild();
    }

    public void setText(String text) {
        this.text = text;
        rebuild();
    }

    public void setWidth(float width, Shift newShift) {
        // Ignores non-positive widths and repeats of the current width, so the shift changes only
        // together with a new width.
        if (width > 0 && width != this.width) {
            this.width = width;
            this.shift = newShift;
            rebuild();
        }
    }

    @Override
    protected void T() {
        super.T();
        rebuild();
    }

    /**
     * Adds the arrow to t, either directly or inside a row beside a cell sized by the computed
     * offset.
     */
    private void layoutArrow(final LayoutTable t, final Cell cell) {
        // Without a stored shift, the value is null, which is treated like NONE and centers the
        // arrow.
        if (shift != null && shift != Shift.NONE) {
            // Compute how far on the screen we must shift the arrow off center.
            final float offset = (width - 13) / 2;
            // With a width of 213, the offset is (213 - 13) / 2 = 100. LEFT adds the arrow before
            // the B(offset) cell, and RIGHT adds it after.
            t.e(new LayoutTable() {
                {
                    if (shift == Shift.LEFT) {
                        // cell is null for an arrow above the bubble. For an arrow below, the
                        // bubble's cell also gets u() or t() to match the shift.
                        if (cell != null) {
                            cell.u();
                        }
                        ae().d();
                        e(arrow).b(13, 7);
                        ae().B(offset);
                    } else {
                        if (cell != null) {
                            cell.t();
                        }
                        ae().B(offset);
                        e(arrow).b(13, 7);
                        ae().d();
                    }
                }
            }).d().f();
        } else { // otherwise just add the arrow.
            t.e(arrow).b(13, 7).d();
        }
        t.aG();
    }

    // Keep a reference to the bubble and arrow so their color can be changed later.
    protected void rebuild() {
        a();
        e(group = new LayoutTable() {
            {
                arrow = A.ui.DOWN_ARROW_FULL.a(TextBubble.this.color);
                if (arrowLocation == ArrowLocation.ABOVE) {
                    arrow.g(-1f);
                    layoutArrow(this, null);
                    ae().e(arrow.u()).v();
                }

                bubble = A.ui.TEXT_BUBBLE.a(TextBubble.this.color);
                Cell cell = a(bubble, new LayoutTable() {
                    {
                        e(new Label(text, labelStyle)).c().f().a(2, 15, 1, 15);
                    }
                }).v();

                // A below arrow is laid out after the bubble. With NONE, an arrow is still created
                // but never added.
                if (arrowLocation == ArrowLocation.BELOW) {
                    layoutArrow(this, cell);
                }
            }
        }).c().f();
    }
}
