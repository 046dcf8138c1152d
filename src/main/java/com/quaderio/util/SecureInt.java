package com.quaderio.util;

import java.util.Random;

/**
 * Provides a basic integer obfuscation mechanism. It stores 2 random integers together with each of them XORed with the value, and checks them again before the value is returned.
 *
 */
public class SecureInt extends Number {
	private static final int SECURE_COUNT = 2;
	private static final long serialVersionUID = -7079060853811080238L;

	private final int[] secureValues = new int[SECURE_COUNT];
	private final int[] randomValues = new int[SECURE_COUNT];
	private final int value;

	public SecureInt(int value) {
		this.value = value;

		// Seeded from the clock, so instances created in the same millisecond get the same random
		// values.
		final Random secureRandom = new Random(System.currentTimeMillis());
		for (int i = 0; i < SECURE_COUNT; i++) {
			randomValues[i] = secureRandom.nextInt();
			// For example, value 5 with random 3 stores 6; 5 ^ 3 must equal 6 again on every read.
			secureValues[i] = randomValues[i] ^ value;
		}
	}

	public SecureInt() {
		this(0);
	}

	public double doubleValue() {
		// Every conversion runs through intValue, so each one performs the check.
		return intValue();
	}

	public float floatValue() {
		return intValue();
	}

	public int intValue() {
		for (int i = 0; i < SECURE_COUNT; i++) {
			// A mismatch in any stored pair throws IllegalAccessError instead of returning a
			// value.
			if ((value ^ randomValues[i]) != secureValues[i])
				throw new IllegalAccessError();
		}
		return value;
	}

	public long longValue() {
		return intValue();
	}

	@Override
	public String toString() {
		return String.valueOf(intValue());
	}
}
