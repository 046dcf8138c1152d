// Stands in for the Google Play services API result (status of a games call) and its pending form: the games client never connects, so every call ends with "sign in required".
package com.quaderio;

public interface ApiResult {
    Status getStatus();

    /** Outcome code of a games call; 0 is success. */
    class Status {
        /** The games client is not signed in. */
        public static final int SIGN_IN_REQUIRED = 4;
        public static final int CANCELED = 16;

        private final int statusCode;

        public Status(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public boolean isSuccess() {
            return statusCode == 0;
        }

        public boolean isCanceled() {
            return statusCode == CANCELED;
        }

        @Override
        public String toString() {
            return "Status{statusCode=" + statusCode + "}";
        }
    }

    /** A result that is already known: the callback gets it at once and await returns it. */
    class Pending {
        private final ApiResult result;

        public Pending(ApiResult result) {
            this.result = result;
        }

        public void setResultCallback(ApiResultCallback callback) {
            callback.onResult(result);
        }

        public ApiResult await() {
            return result;
        }
    }
}
