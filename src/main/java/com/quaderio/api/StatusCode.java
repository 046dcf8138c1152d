/*
 * Maps the server's integer status codes to named constants and sorts some of them into failures.
 */
package com.quaderio.api;

public enum StatusCode {
	ALREADY_CONNECTED(15), BAD_UDID(1), CONNECTION_FAILED(99), ERROR(6), MISSING(-99), NOT_REGISTERED(12), PARSE_FAILURE(-66), PVP_LOBBY_ALREADY_STARTED(1003), PVP_LOBBY_DESTROYED(1002), PVP_LOBBY_FULL(
		1001), PVP_LOBBY_NOT_ENOUGH_PLAYERS(1004), REQUEST_FAILURE(-2), SUCCESS(0), THIRD_PARTY_NOT_REGISTERED(16), TIMEOUT(-1),
	;

	public final int value;

	/**
	 * Does a linear scan over all constants; any unmatched value, such as 42, comes back as ERROR
	 * rather than null.
	 */
	public static StatusCode fromValue(int value) {
		for (StatusCode code : values()) {
			if (code.value == value) {
				return code;
			}
		}
		return ERROR;
	}

	/** Is this a specific reason for a failure */
	public static boolean isFailure(int value) {
		if (value == CONNECTION_FAILED.value) {
			return true;
		}
		if (value == ERROR.value) {
			return true;
		}
		if (value == PARSE_FAILURE.value) {
			return true;
		}
		if (value == TIMEOUT.value) {
			return true;
		}
		if (value == REQUEST_FAILURE.value) {
			return true;
		}
		return false;
	}

	private StatusCode(int value) {
		this.value = value;
	}
}
