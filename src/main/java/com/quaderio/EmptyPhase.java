/*
 * An end-game phase whose enter and exit do nothing.
 */
package com.quaderio;

public class EmptyPhase extends EndGamePhase {
    @Override
    protected void onEnter() {
    }

    @Override
    protected void onExit() {
    }
}
