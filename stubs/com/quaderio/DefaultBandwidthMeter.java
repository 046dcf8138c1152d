// Stand-in for ExoPlayer's bandwidth meter (kept under the name the game uses).
package com.quaderio;

public class DefaultBandwidthMeter {
}
