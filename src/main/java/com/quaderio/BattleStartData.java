/*
 * Holds the data of a start_battle interaction. populate fills the annotated fields from their
 * serialized keys, while fromMap parses price and songs separately from the "price" and "songs"
 * entries.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.app.config.Song;
import com.quaderio.player.items.Price;
import com.quaderio.ui.engage.screens.challenge.DanceChallenge;

/** Data of a start_battle interaction */
public class BattleStartData extends AnnotatedDataObject<Object> {
	/**
	 * Has no SerializedField, so populate leaves it unset and fromMap assigns it.
	 */
	private Price price;
	@AnnotatedDataObject.SerializedField(name = "check_inventory_full")
	private boolean checkInventory = true;

	@AnnotatedDataObject.SerializedField(name = "challenge")
	private DanceChallenge.ChallengeLadder challenge;
	@AnnotatedDataObject.SerializedField(name = "chest_url")
	private String chestUrl;
	@AnnotatedDataObject.SerializedField(name = "difficulty_index")
	private int difficultyIndex;
	@AnnotatedDataObject.SerializedField(name = "event_id")
	private String eventId;
	private Array<Song> songs;

	/**
	 * populate runs first, then the two unannotated fields are filled from their own map entries.
	 */
	public static BattleStartData fromMap(GdxMap<String, Object> map) {
		final BattleStartData battleStartData = new BattleStartData();
		battleStartData.populate(map);
		battleStartData.price = Price.fromMap(map.g("price"));
		battleStartData.songs = Song.fromMaps(map.h("songs"));
		return battleStartData;
	}

	/**
	 * Private so instances come only from fromMap.
	 */
	private BattleStartData() {
	}

	public DanceChallenge.ChallengeLadder getChallenge() {
		return challenge;
	}

	public boolean isCheckInventory() {
		return checkInventory;
	}

	public String getChestUrl() {
		return chestUrl;
	}

	public int getDifficultyIndex() {
		return difficultyIndex;
	}

	public String getEventId() {
		return eventId;
	}

	public Price getPrice() {
		return price;
	}

	public Array<Song> getSongs() {
		return songs;
	}
}
