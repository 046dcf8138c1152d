/*
 * Looks up Android resource ids by name and type inside the app's own package, with shortcuts for
 * layouts and drawables. A name that matches nothing is logged and returns 0.
 */
package com.quaderio;

import android.content.Context;
import android.util.Log;

public class ResourceIds2 {
    private static final String TAG = "GC_" + ResourceIds2.class.getSimpleName();

    private ResourceIds2() {
    }

    public static final int layoutId(Context ctx, String name) {
        return resourceId(ctx, "layout", name);
    }

    public static final int drawableId(Context ctx, String name) {
        return resourceId(ctx, "drawable", name);
    }

    public static int resourceId(Context ctx, String resource, String name) {
        final int id = ctx.getResources().getIdentifier(name, resource, ctx.getPackageName());
        // getIdentifier returns 0 when nothing matches, so callers get 0 rather than an exception.
        if (id == 0) {
            Log.e(TAG, "Unable to load id for resource " + name + " and type " + resource);
        }
        return id;
    }
}
