/*
 * Enum of item rarities that implements the same rank interface as the dancer rarities, mostly
 * with neutral answers: null images and color, level and stars of 0, and never premium. The text
 * getters all route through getDescription. toDancerRarity maps each constant onto the
 * DancerRarity constant of the same name.
 */
package com.quaderio.dance.app;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.RankInfo;
import com.quaderio.gen.Strings;

public enum ItemRarity implements RankInfo {
	COMMON("equip_common", Strings.rarityCommon),
	RARE("equip_rare", Strings.rarityRare),
	UNCOMMON("equip_uncommon", Strings.rarityUncommon),
	/**
	 * Each localized argument is read from Strings once, when the enum is initialized, whereas
	 * getDescription reads the same fields again on every call.
	 */
	UNKNOWN("unknown", Strings.rarityUnknown);

	private final String value;
	private final String localized;

	/**
	 * Matches the "equip_"-prefixed wire string; null or unmatched input gives UNKNOWN.
	 */
	public static ItemRarity fromValue(final String value) {
		for (ItemRarity r : values()) {
			if (r.value.equals(value)) {
				return r;
			}
		}
		return UNKNOWN;
	}

	ItemRarity(String value, String localized) {
		this.value = value;
		this.localized = localized;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public Color getColor() {
		return null;
	}

	@Override
	public String getEggImage() {
		return null;
	}

	@Override
	public String getEggRewardImage() {
		return null;
	}

	@Override
	public String getAltEggRewardImage() {
		return null;
	}

	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	public String getShortName() {
		// getShortName, getLabel and getHint all return getDescription, so the three always agree.
		return getDescription();
	}

	@Override
	public String getPieceRewardImage() {
		return null;
	}

	public DancerRarity toDancerRarity() {
		switch (this) {
			case COMMON:
				return DancerRarity.COMMON;
			case RARE:
				return DancerRarity.RARE;
			case UNCOMMON:
				return DancerRarity.UNCOMMON;
			case UNKNOWN:
				return DancerRarity.UNKNOWN;
			default:
				throw new RuntimeException("No description for " + this);
		}
	}

	@Override
	public String getDescription() {
		switch (this) {
			case COMMON:
				return Strings.rarityCommon;
			case RARE:
				return Strings.rarityRare;
			case UNCOMMON:
				return Strings.rarityUncommon;
			case UNKNOWN:
				return Strings.rarityUnknown;
			default:
				throw new RuntimeException("No description for " + this);
		}
	}

	public String getLocalized() {
		return localized;
	}

	@Override
	public String getLabel() {
		return getDescription();
	}

	@Override
	public String getHint() {
		return getDescription();
	}

	@Override
	public int getStars() {
		return 0;
	}

	@Override
	public String getBadge() {
		// UNKNOWN has no badge and gets null.
		switch (this) {
			case COMMON:
				return Strings.rarityCommonBadge;
			case RARE:
				return Strings.rarityRareBadge;
			case UNCOMMON:
				return Strings.rarityUncommonBadge;
			default:
				return null;
		}
	}

	@Override
	public boolean matches(final String query) {
		return value.equals(query);
	}

	@Override
	public boolean isPremium() {
		return false;
	}

	@Override
	public boolean isUpgradable() {
		// Only COMMON is not upgradable, the same answer DancerRarity.isUpgradable gives for
		// COMMON.
		switch (this) {
			case COMMON:
				return false;
			default:
				return true;
		}
	}
}
