// Stand-in for ExoPlayer's load control (kept under the name the game uses).
package com.quaderio;

public class DefaultLoadControl {
}
