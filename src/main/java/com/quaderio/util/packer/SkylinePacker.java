/*
 * Packs rectangles onto pages using a skyline of horizontal segments. pack can turn tall
 * rectangles sideways, sorts them widest first, then tries each page in turn through placeRect,
 * which sets a rectangle on the lowest segment wide enough for it. If a page has no fitting
 * segment but can still widen within pmw, pack adds a new column segment and retries. Otherwise
 * createPage makes a new page. Each page's segments list is the shared state: placing a rect
 * shrinks one segment and adds another on top of the rect, while usedWidth and usedHeight track
 * how far the page extends.
 */
package com.quaderio.util.packer;

import com.badlogic.gdx.utils.Array;
import com.quaderio.Pool;
import com.quaderio.Sorter;

import java.util.Comparator;

public class SkylinePacker {
    public static class SkylinePackerException extends Exception {
        SkylinePackerException(String err) {
            super(err);
        }
    }

    /**
     * Result of placeRect. Fit means the rect was placed and recorded; NoFit means no segment is
     * wide enough; PageHeightExceeded means the chosen segment would push the rect's top past pmh.
     */
    enum PackResult {
        Fit, NoFit, PageHeightExceeded
    }

    /**
     * One run of the skyline: a rect may sit with its left edge at x and its bottom at y, using up
     * to width units.
     */
    public static class SkylineSegment {
        public int x, y, width;
    }

    public static class PackRect implements Pool.Poolable {
        public int x, y, width, height;
        public boolean rotated;

        public PackRect() {
            // Required default constructor
        }

        public PackRect(int w, int h) {
            width = w;
            height = h;
        }

        @Override
        public void reset() {
            // Zeroes every field so a pooled instance that is reused starts unplaced and
            // unrotated.
            height = width = y = x = 0;
            rotated = false;
        }

        /**
         * Swaps width and height and flips rotated, so calling it twice restores the starting
         * orientation.
         */
        public void swapSides() {
            int w = width;
            width = height;
            height = w;
            rotated = !rotated;
        }
    }

    public static class PackPage {
        public int usedWidth, usedHeight;
        public final Array<PackRect> rects = new Array<>();
        public final Array<SkylineSegment> segments = new Array<>(24);
    }

    /**
     * Returns a negative value when r1 is wider, so wider rects sort first.
     */
    private static final Comparator<PackRect> widthDescending = (r1, r2) -> r2.width - r1.width;

    /** @return the array of pages */
    public static synchronized Array<PackPage> pack(Array<PackRect> rects, boolean allowRotate, int padding, int pmw, int pmh) throws SkylinePackerException {
        Array<PackPage> pages = new Array<>();
        // Sorting this copy reorders only the working list, but the PackRect objects are the
        // caller's own and get rotated and positioned in place.
        Array<PackRect> remaining = new Array<>(rects);

        // Reorient rects to be wider than tall
        for (PackRect r : remaining) {
            // A lone rectangle is never turned. For example, with allowRotate a 10x30 rect among
            // others becomes 30x10 with rotated set to true.
            if (allowRotate && r.width < r.height && remaining.size != 1) {
                r.swapSides(); // any rectangle that is taller than wide.
            }
        }

        // Sort by largest width -> smallest width.
        Sorter.instance().sort(remaining, widthDescending);

        // Add a first page sized from the remaining rectangles.
        pages.add(createPage(remaining, padding));
        while (remaining.size > 0) {
            boolean placed = false;
            final PackRect r = remaining.c(0);
            // A rect with padding on both sides must fit the maximum page, or no page can ever
            // hold it; for example, width 100 with padding 2 needs pmw of at least 104.
            if (r.width + 2 * padding > pmw || r.height + 2 * padding > pmh) {
                throw new SkylinePackerException("rectangle of size " + r.width + "," + r.height + " does not fix in maximum page pmw=" + pmw + " pmh=" + pmh);
            }
            for (int i = 0; i < pages.size; i++) {
                final PackPage p = pages.b(i);
                final PackResult result = placeRect(p, r, allowRotate, padding, pmh);
                if (result == PackResult.Fit) {
                    placed = true;
                    break;
                } else if ((result == PackResult.NoFit || result == PackResult.PageHeightExceeded) && p.usedWidth + 2 * padding + r.width <= pmw) {
                    // Widening the page adds a column segment at the current usedWidth, at height
                    // padding, wide enough for the rect and both paddings, and grows usedWidth by
                    // the same amount. For example, usedWidth 50, padding 2 and width 20 give a
                    // segment at x=50 with width 24, and usedWidth becomes 74.
                    final SkylineSegment segment = new SkylineSegment();
                    segment.x = p.usedWidth;
                    segment.y = padding;
                    segment.width = r.width + 2 * padding;
                    p.segments.add(segment);
                    p.usedWidth += padding * 2 + r.width;
                    // The new segment is wide enough by construction and sits at y=padding, and
                    // the size check above ensured height + 2*padding <= pmh, so a failed
                    // placement here is treated as an internal error.
                    if (placeRect(p, r, allowRotate, padding, pmh) == PackResult.Fit) {
                        placed = true;
                        break;
                    } else {
                        throw new SkylinePackerException("Couldn't extend page, unexpected error, please report");
                    }
                }
            }
            // No existing page took the rect, so a page sized just for it is created and the rect
            // is placed there.
            if (!placed) {
                Array<PackRect> rectAsList = new Array<PackRect>();
                rectAsList.add(r);
                final PackPage p = createPage(rectAsList, padding);
                pages.add(p);
                placeRect(p, r, allowRotate, padding, pmh);
            }
        }
        return pages;
    }

    private static PackPage createPage(Array<PackRect> rects, int padding) {
        // Page width: with several rects, twice the first rect's width plus three paddings; with
        // one rect, its width plus two paddings; with none, 64. For example, first width 40 and
        // padding 2 with several rects gives 40+6+40 = 86.
        final int w = rects.size > 1 ? rects.b(0).width + 3 * padding + rects.b(0).width : (rects.size > 0 ? rects.b(0).width + 2 * padding : 64);
        final PackPage p = new PackPage();
        p.usedWidth = w;
        final SkylineSegment segment1 = new SkylineSegment();
        segment1.x = padding;
        segment1.y = padding;
        // The first segment starts at x=padding and reaches to w; for example, w=86 and padding 2
        // give a width of 84.
        segment1.width = w - padding;
        p.segments.add(segment1);
        return p;
    }

    private static PackResult placeRect(PackPage p, PackRect rect, boolean allowRotate, int padding, int pmh) {

        // Find the lowest segment wide enough for the rect as it is
        int finalWidth = rect.width + padding;
        SkylineSegment finalSegment = null;
        // The width needed is the rect width plus one padding, the gap to its right. Among
        // segments at least that wide, the one with the smallest y wins, and on a tie the earlier
        // segment is kept.
        for (int i = 0; i < p.segments.size; i++) {
            final SkylineSegment currSeg = p.segments.b(i);
            if (finalWidth <= currSeg.width) {
                if (finalSegment == null) {
                    finalSegment = currSeg;
                } else if (currSeg.y < finalSegment.y) {
                    finalSegment = currSeg;
                }
            }
        }

        int finalHeight = rect.height + padding;
        // With rotation allowed, a second scan checks the sideways rect, using its height plus
        // padding as the width. If it fits a segment strictly lower than the current pick, swapped
        // forces a rotation.
        if (allowRotate) {
            boolean swapped = false;
            for (int i = 0; i < p.segments.size; i++) {
                final SkylineSegment currSeg = p.segments.b(i);
                if (finalHeight <= currSeg.width) {
                    if (finalSegment == null) {
                        finalSegment = currSeg;
                        swapped = true;
                    } else if (currSeg.y < finalSegment.y) {
                        finalSegment = currSeg;
                        swapped = true;
                    }
                }
            }

            if (swapped) {
                // The rect is turned only after both scans, so both were measured from the same
                // orientation. The needed sizes are then recomputed from the swapped sides.
                rect.swapSides();
                finalWidth = rect.width + padding;
                finalHeight = rect.height + padding;
            }
        }

        // Even a wide-enough segment fails if the rect's top plus padding passes pmh. For example,
        // segment y=90, height 15, padding 2 and pmh 100 give 107 > 100, so the result is
        // PageHeightExceeded.
        if (finalSegment == null) {
            return PackResult.NoFit;
        } else if (finalSegment.y + finalHeight > pmh) {
            return PackResult.PageHeightExceeded;
        }

        rect.x = finalSegment.x;
        rect.y = finalSegment.y;
        // The chosen segment is used up from its left edge: it moves right by finalWidth and
        // narrows by the same amount, possibly to zero. A new segment of that width is raised to
        // the rect's top plus padding.
        finalSegment.x = finalSegment.x + finalWidth;
        finalSegment.width = finalSegment.width - finalWidth;
        final SkylineSegment skylineSegment = new SkylineSegment();
        skylineSegment.x = rect.x;
        skylineSegment.y = rect.y + finalHeight;
        skylineSegment.width = finalWidth;
        p.segments.add(skylineSegment);
        p.rects.add(rect);
        // usedHeight follows the highest skyline top, which includes the trailing padding.
        p.usedHeight = Math.max(p.usedHeight, skylineSegment.y);
        return PackResult.Fit;
    }
}
