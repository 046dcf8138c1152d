/*
 * Immutable wrapper giving each activation of a non-null booster its own object.
 */
package com.quaderio;

public class ActivatedBooster {
	private final Boosters.Booster booster;

	public ActivatedBooster(Boosters.Booster booster) {
		this.booster = Preconditions.notNull(booster);
	}

	public Boosters.Booster getBooster() {
		return booster;
	}
}
