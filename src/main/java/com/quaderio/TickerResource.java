/*
 * Disposable marker with no methods; SpawnHandler takes one as its resource type.
 */
package com.quaderio;

public interface TickerResource extends Disposable {
}
