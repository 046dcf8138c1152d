/*
 * Turns server reward maps into Reward objects and answers questions about them. fromMaps and
 * fromMap create each instance and call load, which copies every known key into a public field.
 * The source map stays attached through rewardMap, but because it is transient, Java serialization
 * drops it. equals and hashCode let rewards be compared or used as keys, while isChest,
 * isMonsterOrPiece and getDisplayName classify and label them.
 */
package com.quaderio.vw.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.JsonKey;
import com.quaderio.MapLoadable;
import com.quaderio.gen.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A single reward.
 */
public class Reward implements MapLoadable, Serializable {
	/**
	 * The types isChest accepts; a null type, or any type not listed here, is not a chest.
	 */
	public static final String[] SUPPORTED_CHEST_TYPES = new String[] { "secret_chest", "chest", "store_chest" };
	private transient GdxMap<String, Object> rewardMap;

	/**
	 * A null array yields an empty list rather than null; a null element becomes a null entry in
	 * the list, since fromMap returns null for it.
	 */
	public static List<Reward> fromMaps(Array<? extends GdxMap<String, Object>> arr) {
		List<Reward> rewards = new ArrayList<Reward>();
		if (arr != null) {
			for (GdxMap<String, Object> m : arr) {
				rewards.add(fromMap(m));
			}
		}
		return rewards;
	}

	/**
	 * Null input gives null, not an empty Reward; otherwise the map is kept as rewardMap and then
	 * read field by field by load.
	 */
	public static Reward fromMap(GdxMap<String, Object> m) {
		if (m == null) {
			return null;
		}
		// Each reward keeps the map it was loaded from.
		Reward r = new Reward();
		r.rewardMap = m;
		r.load(m);
		return r;
	}

	@JsonKey(name = "amount")
	public int amount;

	/**
	 * Loaded from amount_offset, and left at 0 when load finds no such key.
	 */
	public int amountOffset;
	public boolean complete;

	public ObjectMap<String, Object> data;

	/** This is key by which rewards are stored. */
	public String id = "";

	@JsonKey(name = "type")
	public String type;

	public String text;

	public ObjectMap<String, Object> monster;

	public String image_url;

	public int attack, health, recovery;
	public boolean hide;

	public String tileId;

	public boolean mystery;
	public boolean event;
	@Deprecated
	public String name; // specialName or monster name
	public int variance;

	public String overlay;

	/**
	 * Only some fields are compared, including type, which hashCode also uses.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Reward)) {
			return false;
		}

		Reward other = (Reward) obj;

		if (other.amount != amount) {
			return false;
		}
		if (other.complete != complete) {
			return false;
		}

		if (!other.id.equals(id)) {
			return false;
		}

		// Null-aware comparison: two null types match, but a null type and a non-null type do not.
		if (type == null ? other.type != null : !type.equals(other.type)) {
			return false;
		}

		if (tileId != null) {
			if (!tileId.equals(other.tileId)) {
				return false;
			}
		}

		if (other.attack != attack) {
			return false;
		}

		if (other.health != health) {
			return false;
		}

		if (other.recovery != recovery) {
			return false;
		}

		if (other.hide != hide) {
			return false;
		}

		return true;
	}

	/**
	 * Picks a label in three steps: with no name, the id goes to Strings.get; a name that
	 * Strings.has knows is looked up; any other name is shown as is.
	 */
	public String getDisplayName() {

		if (name == null) {
			return Strings.get(id);
		}

		if (Strings.has(name)) {
			return Strings.get(name);
		}
		return name;
	}

	public GdxMap<String, Object> getRewardMap() {
		return rewardMap;
	}

	/**
	 * This writes the map of this Reward only.
	 */
	public void setRewardMap(GdxMap<String, Object> rewardMap) {
		this.rewardMap = rewardMap;
	}

	/**
	 * Exact, case-sensitive match against SUPPORTED_CHEST_TYPES; for example, "chest" is a chest
	 * but "Chest" is not.
	 */
	public boolean isChest() {
		if (type == null) {
			return false;
		}
		for (final String chestType : SUPPORTED_CHEST_TYPES) {
			if (type.equals(chestType)) {
				return true;
			}
		}
		return false;
	}

	public boolean isMonsterOrPiece() {
		return type != null && (type.equals("monster") || type.equals("piece"));
	}

	@Override
	public String toString() {
		return "<Reward type=" + type + " id=" + id + " amount=" + amount + "/>";
	}

	@Override
	public void load(GdxMap<String, Object> result) {
		amount = result.e("amount");
		// amount_offset is read only when a("amount_offset") holds, so a missing key leaves
		// amountOffset at 0.
		amountOffset = result.a("amount_offset") ? result.e("amount_offset") : 0;
		complete = result.c("complete");
		data = result.g("data");
		// The same guard applies to id: when the key is absent, id falls back to the empty string,
		// which equals needs to be non-null.
		id = result.a("id") ? result.i("id") : "";
		type = result.i("type");
		text = result.i("text");
		monster = result.g("monster");
		image_url = result.i("image_url");
		attack = result.e("attack");
		health = result.e("health");
		recovery = result.e("recovery");
		hide = result.c("hide");
		tileId = result.i("tile_id");
		mystery = result.c("mystery");
		event = result.c("event");
		name = result.i("name");
		variance = result.e("amount_offset");
		overlay = result.i("overlay");
	}

	@Override
	public int hashCode() {
		// Combines only amount, complete, id, hide and type using the usual multiplier of 31. Each
		// of these is also checked by equals, so equal rewards always get equal hashes.
		int result = amount;
		result = 31 * result + (complete ? 1 : 0);
		result = 31 * result + (id != null ? id.hashCode() : 0);
		result = 31 * result + (hide ? 1 : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		return result;
	}
}
