/*
 * Maps three genders to the lowercase strings used as their serialized names. fromValue turns such
 * a string back into a constant, getDisplayName picks a label for each constant, and
 * isCompatibleWith lets NEUTRAL pair with any gender.
 */
package com.quaderio.util;

import com.quaderio.SerializedName;
import com.quaderio.gen.Strings;

import java.io.Serializable;

public enum Gender implements Serializable {
	@SerializedName(value = "female")
	FEMALE("female"),

	@SerializedName(value = "male")
	MALE("male"),

	@SerializedName(value = "neutral")
	NEUTRAL("neutral");

	public final String value;

	public static Gender fromValue(String type) {
		// Lookup ignores case, so "MALE" becomes "male" and matches MALE. A null type throws here,
		// and an unknown one falls through to null.
		type = type.toLowerCase();
		for (Gender gender : values()) {
			if (type.equals(gender.value)) {
				return gender;
			}
		}
		return null;
	}

	Gender(String value) {
		this.value = value;
	}

	public String getDisplayName() {
		switch (this) {
		case MALE:
			return Strings.bPz;
		case FEMALE:
			return Strings.bPu;
		case NEUTRAL:
		default:
			return Strings.bPA;
		}
	}

	/**
	 * Checks whether two genders are compatible (neutral is compatible with all genders).
	 */
	public boolean isCompatibleWith(Gender gender) {
		return (gender == this || gender == NEUTRAL || this == NEUTRAL);
	}
}
