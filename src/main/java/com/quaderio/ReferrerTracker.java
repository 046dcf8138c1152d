/*
 * Builds a referrer request from four values and hands it to ClickRequestQueue, which then takes
 * care of sending it.
 */
package com.quaderio;

import com.quaderio.api.ad.ReferrerRequest;

public class ReferrerTracker {

    public static void trackReferrer(String source, String publisherId, String placementId, String installRequestId) {

        ReferrerRequest request = new ReferrerRequest(source, publisherId, placementId, installRequestId);
        ClickRequestQueue.enqueueClick(request);

    }
}
