// Stand-in for ExoPlayer's renderers factory (kept under the name the game uses).
package com.quaderio;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
