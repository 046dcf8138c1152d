/*
 * Shows a row of count circular dots and rebuilds all of them whenever the selected index,
 * spacing, size or outline width changes. As a CarouselList.ScrollListener it follows the
 * carousel's index changes. Each dot is a stack of an optional outline circle under a smaller
 * filled circle.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;

/**
 * A row of dots, one a page, with the current page's dot in the selected color.
 */
public class PageIndicator extends LayoutTable implements CarouselList.ScrollListener {
    private final int count;
    private final Color selectedColor;
    private final Color color;
    private int selected;
    private float offset;
    private int spacing = 8;
    private int dotSize = 12;
    private int outlineWidth;

    public PageIndicator(int count, Color selectedColor, Color color) {
        this.count = count;
        this.selectedColor = selectedColor;
        this.color = color;
        buildDots();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        buildDots();
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
        buildDots();
    }

    /** Width of the ring drawn in the other color around each dot; 0 draws none. */
    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
        buildDots();
    }

    /**
     * The index is not range-checked; one outside 0 to count - 1 highlights no dot.
     */
    public void setSelected(int index) {
        // Rebuilds only on a real change; selected starts at 0, so the first dot is highlighted
        // from the start.
        if (index != selected) {
            selected = index;
            buildDots();
        }
    }

    public void setPage(int index) {
        setSelected(index);
    }

    @Override
    public void onIndexChanged(int index) {
        setSelected(index);
    }

    /** How far the pages have scrolled, in pages. */
    @Override
    public void onOffsetChanged(float offset) {
        this.offset = offset;
    }

    private void buildDots() {
        clearChildren();
        for (int i = 0; i < count; i++) {
            final Stack dot = new Stack();
            // The outline uses the opposite colour from the fill, so the selected dot has a ring
            // in the normal colour.
            if (outlineWidth > 0) {
                dot.addActor(new ImageWidget(SkinAssets.tint(SkinAssets.whiteCircle, i == selected ? color : selectedColor)));
            }
            final ImageWidget fill = new ImageWidget(SkinAssets.tint(SkinAssets.whiteCircle, i == selected ? selectedColor : color));
            final LayoutTable inner = new LayoutTable();
            // The fill shrinks by the outline on both sides; dotSize 12 with outline 2 leaves an
            // 8-pixel fill.
            inner.add(fill).size(dotSize - 2 * outlineWidth);
            dot.addActor(inner);
            // Spacing goes only between dots, not before the first.
            add(dot).size(dotSize).padLeft(i == 0 ? 0 : spacing);
        }
    }
}
