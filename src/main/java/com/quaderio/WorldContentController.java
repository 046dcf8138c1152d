/*
 * Base for a world content provider: subclasses take an action to run once their content is
 * prepared, supply the asset bundle it needs and fill a given view. A static helper works out the
 * inset height for the content.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.platform.OS;

public abstract class WorldContentController implements Disposable {
    protected final App context;
    protected final String id;

    public WorldContentController(App context, String id) {
        this.context = Preconditions.checkNotNull(context);
        this.id = Preconditions.checkNotNull(id);
    }

    public static float getInsetHeight(App context, String name){
        // 238 plus the navigation offset, plus 70 when name is non-null and matches an event; with
        // a 20 offset and a match, that gives 328.
        return 238.0f + context.getOsInstance().getVerticalOffset(OS.VerticalOffsetType.NAVIGATION) + ((name == null || !hasEvent(context, name)) ? 0f : 70.0f);
    }

    private static boolean hasEvent(App context, String name) {
        // Matching goes through findEventByTag, so expired events never count.
        return context.findManager(WorldEventRegistry.class).findEventByTag(name) != null;
    }

    public abstract void onAction(Task action);
    public abstract AssetBundle getBundle();
    public abstract void setView(LayoutTable view);

}
