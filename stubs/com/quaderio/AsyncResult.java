// Stands in for the Play services task result: the outcome of an asynchronous call.
package com.quaderio;

public interface AsyncResult<T> {
    boolean isSuccessful();

    /** The value of a successful call. */
    T getResult();

    /** The failure of an unsuccessful call, null otherwise. */
    Exception getException();
}
