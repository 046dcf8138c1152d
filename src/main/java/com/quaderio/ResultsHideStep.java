/*
 * On entry, switches the flow straight to a ResultScreen built with false.
 */
package com.quaderio;

public class ResultsHideStep extends CatchFlowState {
    @Override
    protected void onEnter() {
        navigator.switchTo(new ResultScreen(false));
    }

    @Override
    protected void onExit() {
    }
}
