package com.quaderio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AspectLayouts {
    /**
     * Computes the height of the root layout based on the device's aspect ratio
     *
     * @param activity The current {@link Activity}
     * @return The height of the layout
     */
    @Deprecated
    public static int getContentHeight(Activity activity) {
        final View content = activity.findViewById(android.R.id.content);
        final RelativeLayout rootLayout = (RelativeLayout) content.findViewWithTag("android_relative_layout_tag");

        return computeHeight(rootLayout);
    }

    /**
     * Computes the desired height of a layout based on the aspect ratio and the proper base width
     * * We use 360 and 256 as base resolutions for now*
     *
     * @param layout The layout
     * @return The desired height of a layout
     */
    public static int computeHeight(ViewGroup layout) {
        // Uses the height-to-width ratio. A layout of width 0 gives infinity or NaN.
        float aspectRatio = layout.getHeight() / (float)layout.getWidth();

        // Here "vertical" is true for ratios below 1.5, which is the reverse of the test in
        // YouTubeEmbed. It selects base 256, otherwise 360.
        boolean vertical = aspectRatio < 1.5f;
        // Height divided by the scaled width, times the base. For example, 2000/1000 times 360
        // gives 720.
        return Math.round((layout.getHeight() / (float)App.getScaledWidth(0)) * (vertical ? 256 : 360));
    }

    /**
     * Creates a new {@link RelativeLayout.LayoutParams} for this layout. We use 360 and 256 as base resolutions for now
     *
     * @param layout The layout
     * @return The layout params of a layout
     * @see {@link AspectLayouts#computeHeight(ViewGroup)}
     */
    public static RelativeLayout.LayoutParams createLayoutParams(ViewGroup layout) {
        final int height = computeHeight(layout);
        return new RelativeLayout.LayoutParams(layout.getWidth(), height);
    }
}
