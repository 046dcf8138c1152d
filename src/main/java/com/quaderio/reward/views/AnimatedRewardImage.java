/*
 * Lets a reward view run its own animation of a given type and then run a Task listener.
 */
package com.quaderio.reward.views;

import com.quaderio.Task;

public interface AnimatedRewardImage {
	public enum AnimationType {
		BOUNCE,
	}

	public void playAnimation(AnimationType type, Task listener);
}
