package com.quaderio.billing.google.iab;

import com.quaderio.BillingResult;

/**
 * Exception thrown when something went wrong with in-app billing
 */
public class IabException extends Exception {
    /**
     * Result carried with this exception; the exception message is always taken from it, so null
     * results are not accepted by these constructors.
     */
    BillingResult mResult;

    public IabException(BillingResult r) {
        this(r, null);
    }

    public IabException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public BillingResult getResult() {
        return this.mResult;
    }
}
