// Stands in for the Play install referrer tracking: no referrer service is reached, so no referrer is reported.
package com.quaderio;

public class GooglePlayReferrerTracker {
    public GooglePlayReferrerTracker(Object referrerClient) {
    }

    public void start() {
    }
}
