/*
 * On entry, switches the flow straight to a ResultScreen built with true.
 */
package com.quaderio;

public class ResultsShowStep extends CatchFlowState {
    @Override
    protected void onEnter() {
        navigator.switchTo(new ResultScreen(true));
    }

    @Override
    protected void onExit() {
    }
}
