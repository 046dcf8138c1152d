// Stand-in for the IronSource offerwall listener (kept under the name the game uses).
package com.quaderio;

public interface IronSourceOfferwallListener {
    void onOfferwallAvailabilityChanged(boolean available);

    void onOfferwallShown();

    void onOfferwallFailed(AdError error);

    /** Credits earned on the offerwall; true when the listener has taken them. */
    boolean onOfferwallCredits(int credits, int totalCredits, boolean totalCreditsFlag);

    /** Fetching the offerwall credits failed. */
    void onOfferwallError(AdError error);

    void onOfferwallClosed();
}
