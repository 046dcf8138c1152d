// Stand-in for ExoPlayer's default extractors factory (kept under the name the game uses).
package com.quaderio;

public class ExtractorsFactory {
}
