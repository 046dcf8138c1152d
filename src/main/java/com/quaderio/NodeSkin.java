package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * The countdown badge of a limited-time quest map node: the time left until the node's gate closes,
 * calling the finish listener when it runs out.
 */
public class NodeSkin extends LayoutTable {
    /** Key of the seconds left in the node's "limited_quest_data". */
    private static final String EXPIRES_IN = "expires_in";

    public NodeSkin(NodeGate gate, CountdownLabel.FinishListener finishListener, float scale) {
        final Object seconds = gate.get(EXPIRES_IN);
        final TimeUtils.Timestamp end = seconds instanceof Number
                ? TimeUtils.Timestamp.fromNow(((Number) seconds).longValue(), TimeUnit.SECONDS)
                : TimeUtils.Timestamp.now();
        e(new CountdownLabel(end, Style.createBoldLabelStyle(Math.round(28 * scale), Style.WHITE), finishListener));
    }

    /**
     * The badge draws only a label, so it has no textures of its own to queue.
     */
    public static void loadAssets(AssetBundle bundle) {
    }
}
