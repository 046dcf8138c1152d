package com.quaderio.connect.common;

import com.quaderio.Event;
import com.quaderio.net.http.APIRequest;

public enum AssociationResult {
	/** An error occurred or an unknown response code was returned */
    ERROR(6),
    /** The GameCircle account was associated */
    SUCCESS(0),
    /** The GameCircle account is already associated with another player */
    THIRD_PARTY_ALREADY_IN_USE(14),
    /** The player is already associated with a GameCircle account. */
    USER_ALREADY_ASSOCIATED(15);

    public final int value;

    /**
     * Any unrecognised code maps to ERROR, so callers never get null; for example 99 gives ERROR.
     */
    public static AssociationResult fromValue(int value) {
        for (AssociationResult item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return ERROR;
    }

    private AssociationResult(int value) {
        this.value = value;
    }

	/** Indicates that the association with GameCircle account was successful. */
    public static class CompleteEvent extends Event {
    }

    /**
     * Carries the failure reason, an optional server message and the originating request for
     * follow-up screens.
     */
    public static class Failure extends Event {
        public final AssociationResult result;
        public final String message;
        public final APIRequest request;

        public Failure(AssociationResult result, final String message, APIRequest request) {
            this.result = result;
            this.message = message;
            this.request = request;
        }
    }
}
