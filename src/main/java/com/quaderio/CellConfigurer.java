/*
 * Callback that applies layout settings to a table cell holding an actor.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;

/**
 * cell configuration callback
 */
public interface CellConfigurer<T extends Actor> {
    public void configure(Cell<T> cell);
}
