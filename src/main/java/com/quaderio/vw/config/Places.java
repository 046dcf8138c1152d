/*
 * Reads the places config into Place objects keyed by place name. onLoaded builds placeMap from
 * the raw entries, setting the map name, hide_map, the four feature flags and an optional i18n
 * key. getMusicPath derives an audio path from a place id.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;
import com.quaderio.gen.Strings;

import java.io.Serializable;

public class Places implements ConfigManager.ConfigProvider {

	private Array<ObjectMap<String, Object>> places;

	private ObjectMap<String, Place> placeMap;

	/**
	 * For example, "beach" gives "virtualworld/audio/music/place/beach.ogg"; the id is not
	 * checked, so null becomes "null.ogg".
	 */
	public static String getMusicPath(String placeId) {
		return "virtualworld/audio/music/place/" + placeId + ".ogg";
	}

	public static class Place implements Serializable {
		public final String map;
		public final boolean hideMap;

		boolean requiresCrew;
		boolean comingSoon;
		boolean hasDigging;
		boolean arenaEnergy;

		String i18n;

		/**
		 * Private, so entries are created only from within Places, which does so in onLoaded.
		 */
		private Place(String place, boolean hideMap) {
			this.map = place;
			this.hideMap = hideMap;
		}

		/**
		 * The i18n key wins when it is set; otherwise the map name itself is used as the Strings
		 * key.
		 */
		public String getDisplayName() {
			if (i18n != null) {
				return Strings.get(i18n);
			} else {
				return Strings.get(map);
			}
		}

		@Override
		public String toString() {
			return getDisplayName() + "(" + map + ")";
		}
	}

	@Override
	public void onLoaded() {
		placeMap = new ObjectMap<>();
		for (ObjectMap<String, Object> place : places) {
			String name = place.i("place");
			Place p = new Place(name, place.c("hide_map"));
			p.requiresCrew = place.c("requiresCrew");
			p.comingSoon = place.c("comingSoon");
			p.hasDigging = place.c("hasDigging");
			p.arenaEnergy = place.c("arenaEnergy");
			p.i18n = place.i("i18n");
			placeMap.a(name, p);
		}
	}

	@Override
	public String getPath() {
		return "places";
	}
}
