/*
 * Enum of dancer rarities, each pairing a wire value string with a numeric level; the wire strings
 * differ from the constant names (EPIC is "ultra", RARE is "uncommon"). fromValue and matches work
 * on that string, while the getters switch on the constant to pick colors, localized strings,
 * image paths, star counts and flags. Several switches leave out some constants. Those constants
 * then fall to a default image, an empty string, null or a thrown RuntimeException, so the outcome
 * for a given constant differs from method to method.
 */
package com.quaderio.dance.app;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.Fonts;
import com.quaderio.RankInfo;
import com.quaderio.gen.Strings;

public enum DancerRarity implements RankInfo {

	/**
	 * Levels rise COMMON 10, SPECIAL 20, UNCOMMON 30, RARE 40, SUPER 50, ULTRA 60, EPIC 70,
	 * LEGENDARY 100, MYTHIC 120, EVENT 200, UNATTAINABLE 1000, with UNKNOWN at -1, below all the
	 * others.
	 */
	COMMON("common", 10),
	EPIC("ultra", 70),
	EVENT("event", 200),
	LEGENDARY("legendary", 100),
	MYTHIC("mythic", 120),
	RARE("uncommon", 40),
	SPECIAL("commonplus", 20),
	SUPER("rareminus", 50),
	ULTRA("rare", 60),
	UNATTAINABLE("unattainable", 1000),
	UNCOMMON("uncommonminus", 30),
	UNKNOWN("unknown", -1);

	private final String value;
	private final int level;

	/**
	 * Matches the wire string, not the constant name: "ultra" gives EPIC, while "epic" gives
	 * UNKNOWN; a null or unmatched value also gives UNKNOWN.
	 */
	public static DancerRarity fromValue(final String value) {
		for (DancerRarity r : values()) {
			if (r.value.equals(value)) {
				return r;
			}
		}

		return UNKNOWN;
	}

	/**
	 * The argument must be a DancerRarity: any other RankInfo, such as an ItemRarity, throws
	 * ClassCastException, and null throws on the switch. True only for COMMON, UNCOMMON, SPECIAL
	 * and UNKNOWN.
	 */
	public static boolean isBasic(RankInfo rarity){
		switch((DancerRarity)rarity) {
			case UNCOMMON:
			case COMMON:
			case UNKNOWN:
			case SPECIAL:
				return true;
			default:
				return false;
		}
	}

	DancerRarity(String value, int level) {
		this.value = value;
		this.level = level;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public Color getColor() {
		switch (this) {
			case UNCOMMON:
				// Channel values are given on a 0 to 255 scale and divided by 255, e.g. red
				// 198/255 is about 0.776.
				return new Color(198f / 255f, 148f / 255f, 70f / 255f, 1f);
			case SPECIAL:
				return Color.a("FB9BC7");
			case RARE:
				return Color.a("87DDF5");
			case SUPER:
				return Color.a("FFDB6D");
			case ULTRA:
				return Color.a("A2E778");
			case EPIC:
				return Color.a("FB9D70");
			case LEGENDARY:
				return Color.a("B598F5");
			case EVENT:
				return new Color(Fonts.Colors.blueColor);
			default:
				// Reached by COMMON, MYTHIC, UNKNOWN and UNATTAINABLE.
				return new Color(0.58431375f, 1f);
		}
	}

	@Override
	public String getDescription() {
		switch (this) {
			case UNCOMMON:
				return Strings.rarityUncommon;
			case COMMON:
				return Strings.rarityCommon;
			case RARE:
				return Strings.rarityRare;
			case UNKNOWN:
				return Strings.rarityUnknown;
			case SPECIAL:
				return Strings.raritySpecial;
			case ULTRA:
				return Strings.rarityUltra;
			case LEGENDARY:
				return Strings.rarityLegendary;
			case EPIC:
				return Strings.rarityEpic;
			case MYTHIC:
				return Strings.rarityMythic;
			case SUPER:
				return Strings.raritySuper;
			case EVENT:
				return Strings.rarityEvent;
			default:
				// Only UNATTAINABLE reaches this, so asking for its description throws.
				throw new RuntimeException("No description for " + this);
		}
	}

	@Override
	public String getEggImage() {
		// File names follow the wire string, so EPIC uses ultra.png and RARE uses uncommon.png;
		// COMMON, MYTHIC, EVENT and UNATTAINABLE all share common.png.
		switch (this) {
			case UNCOMMON:
				return "ui/puzzle/eggs/uncommonminus.png";
			case SPECIAL:
				return "ui/puzzle/eggs/commonplus.png";
			case UNKNOWN:
				return "ui/puzzle/eggs/mystery.png";
			case RARE:
				return "ui/puzzle/eggs/uncommon.png";
			case SUPER:
				return "ui/puzzle/eggs/rareminus.png";
			case ULTRA:
				return "ui/puzzle/eggs/rare.png";
			case EPIC:
				return "ui/puzzle/eggs/ultra.png";
			case LEGENDARY:
				return "ui/puzzle/eggs/legendary.png";
			default:
				return "ui/puzzle/eggs/common.png";
		}
	}

	@Override
	public String getEggRewardImage() {
		switch (this) {
			case UNCOMMON:
				return "ui/puzzle/eggRewards/uncommonminus.png";
			case SPECIAL:
				return "ui/puzzle/eggRewards/commonplus.png";
			case UNKNOWN:
				return "ui/puzzle/eggRewards/mystery.png";
			case RARE:
				return "ui/puzzle/eggRewards/uncommon.png";
			case SUPER:
				return "ui/puzzle/eggRewards/rareminus.png";
			case ULTRA:
				return "ui/puzzle/eggRewards/rare.png";
			case EPIC:
				return "ui/puzzle/eggRewards/ultra.png";
			case LEGENDARY:
				return "ui/puzzle/eggRewards/legendary.png";
			default:
				return "ui/puzzle/eggRewards/common.png";
		}
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	@Override
	public String getShortName() {
		// UNATTAINABLE has no case here and gets the empty default.
		switch (this) {
			case UNCOMMON:
				return Strings.rarityUncommonShort;
			case COMMON:
				return Strings.rarityCommonShort;
			case SPECIAL:
				return Strings.raritySpecialShort;
			case RARE:
				return Strings.rarityRareShort;
			case UNKNOWN:
				return Strings.rarityUnknownShort;
			case SUPER:
				return Strings.raritySuperShort;
			case ULTRA:
				return Strings.rarityUltraShort;
			case LEGENDARY:
				return Strings.rarityLegendaryShort;
			case EPIC:
				return Strings.rarityEpicShort;
			case MYTHIC:
				return Strings.rarityMythicShort;
			case EVENT:
				return Strings.rarityEventShort;
			default:
				return "";
		}
	}

	@Override
	public String getPieceRewardImage() {
		// The five listed higher ranks use pieceRewards art named after the constant, while
		// UNCOMMON, SPECIAL, UNKNOWN and the default reuse eggRewards images.
		switch (this) {
			case RARE:
				return "ui/puzzle/pieceRewards/rare.png";
			case SUPER:
				return "ui/puzzle/pieceRewards/super.png";
			case ULTRA:
				return "ui/puzzle/pieceRewards/ultra.png";
			case EPIC:
				return "ui/puzzle/pieceRewards/epic.png";
			case LEGENDARY:
				return "ui/puzzle/pieceRewards/legendary.png";
			case UNCOMMON:
				return "ui/puzzle/eggRewards/uncommonminus.png";
			case SPECIAL:
				return "ui/puzzle/eggRewards/commonplus.png";
			case UNKNOWN:
				return "ui/puzzle/eggRewards/mystery.png";
			default:
				return "ui/puzzle/eggRewards/common.png";
		}
	}

	@Override
	public String getAltEggRewardImage() {
		// Returns the same path as getEggRewardImage for every constant.
		switch (this) {
			case UNCOMMON:
				return 	"ui/puzzle/eggRewards/uncommonminus.png";
			case SPECIAL:
				return "ui/puzzle/eggRewards/commonplus.png";
			case UNKNOWN:
				return "ui/puzzle/eggRewards/mystery.png";
			case RARE:
				return "ui/puzzle/eggRewards/uncommon.png";
			case SUPER:
				return "ui/puzzle/eggRewards/rareminus.png";
			case ULTRA:
				return "ui/puzzle/eggRewards/rare.png";
			case EPIC:
				return "ui/puzzle/eggRewards/ultra.png";
			case LEGENDARY:
				return "ui/puzzle/eggRewards/legendary.png";
			default:
				return "ui/puzzle/eggRewards/common.png";
		}
	}

	@Override
	public String getLabel() {
		// MYTHIC, EVENT and UNATTAINABLE have no case and get an empty string.
		switch (this) {
			case COMMON:
				return Strings.rarityCommonLabel;
			case UNCOMMON:
				return Strings.rarityUncommonLabel;
			case RARE:
				return Strings.rarityRareLabel;
			case SUPER:
				return Strings.raritySuperLabel;
			case ULTRA:
				return Strings.rarityUltraLabel;
			case EPIC:
				return Strings.rarityEpicLabel;
			case LEGENDARY:
				return Strings.rarityLegendaryLabel;
			case SPECIAL:
				return Strings.raritySpecialLabel;
			case UNKNOWN:
				return Strings.rarityUncommonLabel;
			default:
				return "";
		}
	}

	@Override
	public String getHint() {
		// MYTHIC, EVENT and UNATTAINABLE have no case and get an empty hint.
		switch (this) {
			case COMMON:
				return Strings.rarityCommonHint;
			case UNCOMMON:
				return Strings.rarityUncommonHint;
			case RARE:
				return Strings.rarityRareHint;
			case SUPER:
				return Strings.raritySuperHint;
			case ULTRA:
				return Strings.rarityUltraHint;
			case EPIC:
				return Strings.rarityEpicHint;
			case LEGENDARY:
				return Strings.rarityLegendaryHint;
			case SPECIAL:
				return Strings.raritySpecialHint;
			case UNKNOWN:
				return Strings.rarityUnknownHint;
			default:
				return "";
		}
	}

	@Override
	public int getStars() {
		// MYTHIC shares LEGENDARY's 6 stars; UNATTAINABLE has no case and throws.
		switch (this) {
			case COMMON:
				return 0;
			case UNCOMMON:
				return 1;
			case RARE:
				return 2;
			case SUPER:
				return 3;
			case ULTRA:
				return 4;
			case EPIC:
				return 5;
			case LEGENDARY:
				return 6;
			case SPECIAL:
				return 0;
			case UNKNOWN:
				return 0;
			case MYTHIC:
				return 6;
			case EVENT:
				return 0;
			default:
				throw new RuntimeException("No rarity star for " + this);
		}
	}

	@Override
	public String getBadge() {
		// UNKNOWN, MYTHIC, EVENT and UNATTAINABLE give null, so callers must handle a missing
		// badge.
		switch (this) {
			case COMMON:
				return Strings.rarityCommonBadge;
			case UNCOMMON:
				return Strings.rarityUncommonBadge;
			case RARE:
				return Strings.rarityRareBadge;
			case SUPER:
				return Strings.raritySuperBadge;
			case ULTRA:
				return Strings.rarityUltraBadge;
			case EPIC:
				return Strings.rarityEpicBadge;
			case LEGENDARY:
				return Strings.rarityLegendaryBadge;
			case SPECIAL:
				return Strings.raritySpecialBadge;
			case UNKNOWN:
				return null;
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
		// Only COMMON, UNCOMMON and SPECIAL are non-premium; UNKNOWN, EVENT and every other
		// constant count as premium.
		switch (this) {
			case COMMON:
			case UNCOMMON:
			case SPECIAL:
				return false;
			default:
				return true;
		}
	}

	@Override
	public boolean isUpgradable() {
		// The listed cases fall through to default, so every constant except COMMON is upgradable,
		// including UNKNOWN and UNATTAINABLE.
		switch (this) {
			case COMMON:
				return false;
			case EPIC:
			case RARE:
			case ULTRA:
			case SUPER:
			case UNCOMMON:
			default:
				return true;
		}
	}
}
