/*
 * Callback taking a screen that is both a BaseScreen and a SpawnTarget, a TickerResource, and show
 * and close tasks.
 */
package com.quaderio;

public interface SpawnHandler<T extends BaseScreen & SpawnTarget, K extends TickerResource> {
    void spawn(T screen, K resource, Task onShow, Task onClose);
}
