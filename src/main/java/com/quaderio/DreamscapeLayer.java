package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.assets.AssetBundle;

/**
 * Top layer of a dreamscape scene, above the node overlay; lets touches through to the layers
 * below.
 */
public class DreamscapeLayer extends LayoutTable {
    private final App context;
    private final DreamscapeState state;

    /** Queues the assets of the layer; it draws none of its own. */
    public static void loadAssets(AssetBundle b) {
    }

    public DreamscapeLayer(App context, DreamscapeState state) {
        this.context = Preconditions.c(context);
        this.state = Preconditions.c(state);
        a(Touchable.childrenOnly);
    }
}
