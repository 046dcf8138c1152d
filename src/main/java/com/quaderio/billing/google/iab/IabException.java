/*
 * Wraps a StoreResult in a checked exception so billing failures carry a response code and
 * message. Every constructor funnels into the (StoreResult, cause) one, which takes the exception
 * text from the result.
 */
package com.quaderio.billing.google.iab;

import com.quaderio.StoreResult;

/**
 * Exception thrown when something went wrong with in-app billing
 */
public class IabException extends Exception {
    StoreResult mResult;

    public IabException(StoreResult r) {
        this(r, null);
    }

    public IabException(StoreResult r, Exception cause) {
        // r must be non-null, since its message is read before the field is set.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message) {
        this(new StoreResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new StoreResult(response, message), cause);
    }

    public StoreResult getResult() {
        return this.mResult;
    }
}
