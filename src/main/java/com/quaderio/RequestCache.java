/*
 * Keeps a process-wide map of requests keyed by id, each holding its creation date, label,
 * arguments and response listener. Building an entry registers it through add. Under one lock, add
 * evicts the oldest entry once the map holds more than 10, then stores the new one and replaces
 * any entry with the same id.
 */
package com.quaderio;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class RequestCache {
    private final static String LOG_TAG = "com.quaderio.gv";
    private final static Object LOCK = new Object();
    private final static Map<String, RequestCache> REQUESTS = new HashMap<String, RequestCache>();
    public final Date createdAt;
    public final String label;
    public final String[] args;
    public final String id;
    public final SavedStateListener response;

    RequestCache(Date createdAt, String id, String label, String[] args, SavedStateListener response) {
        this.createdAt = createdAt;
        this.label = label;
        this.args = args;
        this.id = id;
        this.response = response;
        // The constructor registers itself through add(), so a later add() puts the same entry a
        // second time.
        add(this);
    }

    static void add(RequestCache request) {
        synchronized (LOCK) {
            evictOldest();
            // Eviction runs before the put, so after this call the map holds at most 11 entries.
            REQUESTS.put(request.id, request);
        }
    }

    static void evictOldest() {
        // Evict oldest if we have more than 10
        if (REQUESTS.size() > 10) {
            long oldestTime = Long.MAX_VALUE;
            RequestCache oldest = null;
            // An explicit iterator lets undated entries be removed during the loop without a
            // ConcurrentModificationException; the oldest dated entry is removed only after the
            // loop ends.
            for (final Iterator<Map.Entry<String, RequestCache>> it = REQUESTS.entrySet().iterator(); it.hasNext();) {
                final Map.Entry<String, RequestCache> e = it.next();
                if (e.getValue().createdAt != null) {
                    final long timeMillis = e.getValue().createdAt.getTime();
                    if (timeMillis < oldestTime) {
                        // Found older
                        oldest = e.getValue();
                        oldestTime = timeMillis;
                    }
                } else {
                    // Drop requests without a date
                    it.remove();
                }
            }
            if (oldest != null) {
                android.util.Log.i(LOG_TAG, "Removing oldest request id=" + oldest.id);
                REQUESTS.remove(oldest.id);
            }
        }
    }
}
