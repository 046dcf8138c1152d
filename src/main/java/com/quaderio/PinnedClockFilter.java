package com.quaderio;

/** Filters the clock so that pinned ticks advance by the raw clock and later ticks never go back */
public class PinnedClockFilter implements ClockFilter {
    private long pinnedInput;
    private long pinnedOutput;
    // Were we pinned in the previous tick
    private boolean pinned;

    @Override
    public long filter(long raw, long rawLocal, boolean pinnedNow) {
        try {
            if (pinnedNow) {
                // We are now pinned. The first pinned tick passes the time through, following ticks advance from it by the raw time elapsed
                if (pinned) {
                    // Advance from the first pinned output by raw time elapsed; with input 1000,
                    // output 5000 and raw 1016, this gives 5016.
                    rawLocal = pinnedOutput + raw - pinnedInput;
                }
                else {
                    pinnedInput = raw;
                    pinnedOutput = rawLocal;
                }
            }
            else {
                if (pinned) {
                    // We just unpinned. This tick passes the time through and becomes the floor for following ticks.
                    pinnedOutput = rawLocal;
                    rawLocal = pinnedOutput;
                }
                else {
                    // We are not unpinning tick, return values may not be less than what is returned in the unpin tick
                    pinnedOutput = Math.max(pinnedOutput, rawLocal);
                    rawLocal = pinnedOutput;
                }
            }
        }
        finally {
            // Always runs, so the next tick knows whether this one was pinned.
            pinned = pinnedNow;
        }
        return rawLocal;
    }

    @Override
    public void reset() {
        pinnedInput = 0;
        pinnedOutput = 0;
        pinned = false;
    }

    @Override
    public void flush() {
    }
}
