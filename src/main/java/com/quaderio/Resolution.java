package com.quaderio;

/**
 * Resolution represents a pixel resolution for a display.
 *
 */
public final class Resolution {
    /**
     * Example: scale(100, 50, 200) = round(50 * 2.0) = 100. A base of 0 gives infinity or NaN in
     * the float step.
     */
    public static int scale(final int base, final int value, final int to) {
        return Math.round(value * ((float) to / base));
    }

    /**
     * Compares width only. On ties the earliest entry wins.
     */
    public static Resolution smallestOf(final Resolution[] all) {
        if (all.length == 0) {
            throw new IllegalArgumentException("No resolutions were passed");
        }

        Resolution smallest = null;
        for (final Resolution option : all) {
            if (smallest == null || option.width < smallest.width) {
                smallest = option;
            }
        }
        return smallest;
    }

    /**
     * Finds the target resolution from the list of options provided.
     *
     * @param target
     *            the target resolution aiming for.
     * @param options
     *            the list of resolution options to choose from.
     * @return The resolution that is as close to the target as possible without going above the width. If no match at or below
     *         the target width is found the smallest resolution in the set is returned.
     */
    public static Resolution findClosestNotAbove(final Resolution target, final Resolution[] options) {
        Resolution best = null;
        for (final Resolution option : options) {
            if (option.width <= target.width) {
                if (best == null || option.width > best.width) {
                    best = option;
                }
            }
        }
        // Falls back to the narrowest option when every option is wider than the target. An empty
        // options array throws here.
        return best == null ? smallestOf(options) : best;
    }

    public final int width;
    public final int height;

    public Resolution(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Create a new Resolution instance that is scaled to the provided width.
     */
    public Resolution scaleToWidth(final int newWidth) {
        // Keeps the aspect ratio. Example: 1920x1080 scaled to width 960 gives 960x540.
        return new Resolution(newWidth, Math.round(height * ((float) newWidth / width)));
    }

    @Override
    public String toString() {
        return "<Resolution width=" + width + " height=" + height + "/>";
    }
}
