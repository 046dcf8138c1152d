// Stand-in for the Play billing helper's result of a billing call (kept under the name the game uses).
package com.quaderio;

public class StoreResult {
    private final int response;
    private final String message;

    public StoreResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /** Response 0 is success. */
    public boolean isSuccess() {
        return response == 0;
    }
}
