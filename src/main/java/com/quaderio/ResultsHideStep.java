package com.quaderio;

/**
 * Phase that pushes a ResultScreen with false.
 */
public class ResultsHideStep extends EndGamePhase {
    @Override
    protected void onEnter() {
        host.push(new ResultScreen(false));
    }

    @Override
    protected void onExit() {
    }
}
