/*
 * Registers a SpawnHandler for a screen under a SpinnerTag with show and close tasks, plus any
 * number of extra screens.
 */
package com.quaderio;

public interface SpawnRegistrar {
    void register(BaseScreen screen, SpawnHandler<?, ?> handler, SpinnerTag tag, Task onShow, Task onClose, BaseScreen... dynamic);
}
