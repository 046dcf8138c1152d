package com.quaderio;

/**
 * Phase that pushes a ResultScreen with true.
 */
public class ResultsShowStep extends EndGamePhase {
    @Override
    protected void onEnter() {
        host.push(new ResultScreen(true));
    }

    @Override
    protected void onExit() {
    }
}
