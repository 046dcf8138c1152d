/*
 * Enum of six affinities, each holding a numeric value, a lowercase id and a color name, plus
 * static color maps that a static block fills once. Lookups turn an int value, an id string or an
 * Element back into a constant. Instance getters either read the maps or build localized-string
 * keys from the id.
 */
package com.quaderio.dance.app;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.quaderio.Element;
import com.quaderio.Preconditions;
import com.quaderio.SerializedName;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;

import java.util.HashMap;
import java.util.Map;

public enum Affinity implements Element {
	@SerializedName("flow")
	FLOW(3, "flow", "purple"),
	@SerializedName("harmony")
	HARMONY(4, "harmony", "blue"),
	@SerializedName("hype")
	HYPE(1, "hype", "orange"),
	@SerializedName("melody")
	MELODY(2, "melody", "pink"),
	@SerializedName("rhythm")
	RHYTHM(5, "rhythm", "green"),
	@SerializedName("voltage")
	VOLTAGE(0, "voltage", "yellow");

	private static final float judgementColorWhiteness = 0f;
	/**
	 * All three maps are keyed by constant, and every getter wraps its lookup in checkNotNull, so
	 * a constant missing from a map fails at lookup instead of returning null.
	 */
	private static final Map<Affinity, Color> colors = new HashMap<>(), judgementColors = new HashMap<>(), gameColors = new HashMap<>();;
	private static final Array<Affinity> sortedValues = new Array<>();
	private final int value;
	public final String id;
	private final String colorName;

	static{
		gameColors.put(FLOW, Color.a("3417ce"));
		gameColors.put(HARMONY, Color.a("107888"));
		gameColors.put(HYPE, Color.a("a9541b"));
		gameColors.put(MELODY, Color.a("aa2c80"));
		gameColors.put(RHYTHM, Color.a("057911"));
		gameColors.put(VOLTAGE, Color.a("818104"));

		// colors must be filled before judgementColors below, because each judgement entry is
		// derived from colors.get; if this block ran later, those gets would return null and
		// throw.
		colors.put(FLOW, Color.a("6c4fff"));
		colors.put(HARMONY, Color.a("3cc2d7"));
		colors.put(HYPE, Color.a("ff7a21"));
		colors.put(MELODY, Color.a("ff2fba"));
		colors.put(RHYTHM, Color.a("53e85d"));
		colors.put(VOLTAGE, Color.a("ffff00"));

		judgementColors.put(FLOW, colors.get(FLOW).d().a(Color.WHITE, judgementColorWhiteness));
		judgementColors.put(HARMONY, colors.get(HARMONY).d().a(Color.WHITE, judgementColorWhiteness));
		judgementColors.put(HYPE, colors.get(HYPE).d().a(Color.WHITE, judgementColorWhiteness));
		judgementColors.put(MELODY, colors.get(MELODY).d().a(Color.WHITE, judgementColorWhiteness));
		judgementColors.put(RHYTHM, colors.get(RHYTHM).d().a(Color.WHITE, judgementColorWhiteness));
		judgementColors.put(VOLTAGE, colors.get(VOLTAGE).d().a(Color.WHITE, judgementColorWhiteness));

		sortedValues.b(new Affinity[]{RHYTHM, VOLTAGE, HYPE, MELODY, FLOW, HARMONY});
	}

	/**
	 * Exact, case-sensitive match, so "Hype" gives false even though fromId accepts it; a null id
	 * throws.
	 */
	public static boolean isValidId(final String id) {
		for(final Affinity a : values()) {
			if (id.equals(a.id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Identity check only: any Element that is not one of these constants throws
	 * IllegalArgumentException.
	 */
	public static Affinity resolve(Element element){
		for (Affinity f : values()){
			if (f == element){
				return f;
			}
		}
		throw new IllegalArgumentException();
	}

	Affinity(int value, String id, String colorName){
		this.value = value;
		this.id = id;
		this.colorName = colorName;
	}

	/**
	 * An unmatched value, e.g. 7, is logged and mapped to VOLTAGE instead of throwing, so this
	 * never returns null.
	 */
	public static Affinity fromValue(int value) {
		for (Affinity a : values()) {
			if (a.value == value) {
				return a;
			}
		}

		Log.logErrorArgs("Affinity not found, value=%d", value);

		return VOLTAGE;
	}

	/**
	 * Null in gives null out; otherwise each int goes through fromValue, so {1, 9} becomes {HYPE,
	 * VOLTAGE}.
	 */
	public static Affinity[] fromValues(int[] intAffinities) {
		if (intAffinities == null) {
			return null;
		}

		Affinity[] affinities = new Affinity[intAffinities.length];
		for (int i = 0; i < intAffinities.length; i++) {
			affinities[i] = fromValue(intAffinities[i]);
		}

		return affinities;
	}

	/**
	 * Lowercases the input first, so "Rhythm" resolves to RHYTHM; an unknown id throws.
	 */
	public static Affinity fromId(String id) {
		final String lowerCaseId = Preconditions.checkNotNull(id.toLowerCase());
		for (Affinity value : values()) {
			if (value.id.equals(lowerCaseId)) {
				return value;
			}
		}
		throw new IllegalArgumentException("Unknown Affinity ID, value=" + lowerCaseId);
	}

	@Override
	public Color getColor() {
		return Preconditions.checkNotNull(colors.get(this));
	}

	@Override
	public int getSortOrder() {
		return value;
	}

	public String getMonsterLabel() {
		return Strings.get(id + "_monster");
	}

	/**
	 * Returns the single shared static Array, so any change a caller makes is seen by every later
	 * caller.
	 */
	public static Array<Affinity> getSortedValues() {
		return sortedValues;
	}

	/**
	 * Builds a new Array on each call, in an order that differs from getSortedValues.
	 */
	public static Array<Affinity> getDisplayOrder() {
		return new Array<Affinity>(new Affinity[]{RHYTHM, HARMONY, FLOW, MELODY, HYPE, VOLTAGE});
	}

	@Override
	public String getShortName() {
		return id;
	}

	public Color getGameColor() {
		return Preconditions.checkNotNull(gameColors.get(this));
	}

	@Override
	public String getSymbol() {
		return id;
	}

	public Color getJudgementColor() {
		return Preconditions.checkNotNull(judgementColors.get(this));
	}

	@Override
	public String getTooltip() {
		return Strings.get("color_" + colorName);
	}

	@Override
	public String getTexturePath() {
		// Returns the upper-case constant name, e.g. "FLOW", not the lowercase id.
		return name();
	}

	@Override
	public String getSoundPath() {
		return Strings.get("tooltip_" + id);
	}

}
