// Stand-in for ExoPlayer's default track selector (kept under the name the game uses).
package com.quaderio;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(DefaultBandwidthMeter bandwidthMeter) {
    }
}
