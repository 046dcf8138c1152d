/*
 * Interface for objects that supply the asset request describing their skeleton, as
 * AnimatedSkeletonActor does.
 */
package com.quaderio;

public interface SkeletonSource {
	AssetRequest<?, ?> getSource();
}
