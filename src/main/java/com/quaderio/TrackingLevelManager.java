/*
 * Decides which tracking events pass a level threshold. load fills per-key priorities from a
 * cached JSON file and takes the starting level from it. A level persisted in the
 * tracking_priorities store then overrides that. setLevel persists changes, and isAllowed compares
 * key priorities with the level.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.util.Json;

import java.io.IOException;
import java.io.InputStream;

class TrackingLevelManager {
	private final App appSession;
	private final Prefs.PrefsNamespace priorityStore = new Prefs.PrefsNamespace("tracking_priorities");
	private final Log log = new Log(getClass());
	private final ObjectIntMap<String> priorities = new ObjectIntMap<>();
	private BundleManager storage;

	TrackingLevelManager(App appSession) {
		this.appSession = Preconditions.checkNotNull(appSession);
		// load creates storage here, so setLevel has its store once construction succeeds. A null
		// parse result throws a RuntimeException the catch does not cover, and it escapes the
		// constructor.
		load();
	}

	private int level;

	public void setLevel(int level) {
		if (this.level != level) {
			this.level = level;
			storage.put("level", Integer.valueOf(level));
			storage.flush();
		}
	}

	/**
	 * Matching runs from the stored key toward the argument. With level 2 and a stored key
	 * ui,click whose priorities.b value is 3, isAllowed("ui") is true. isAllowed("ui,click,x")
	 * matches no key and returns false, as does every call when no priorities loaded.
	 */
	public boolean isAllowed(String key) {
		for (String eventKey : priorities.c()) {
			if (eventKey.startsWith(key)) {
				if (priorities.b(eventKey) >= level) {
					return true;
				}
			}
		}
		return false;
	}

	private void load() {
		priorities.a();
		log.verbose("Initialize");

		String path = HttpResourceLoader.getCachePath("http://cdn.example/app/configs/tracking_priorities.json", false);
		log.verboseFormat("path=%s", path);
		FileHandle file = Gdx.files.d(path);

		Json json = new Json();

		try (InputStream stream = file.read()) {
			ObjectMap map = json.fromJson(ObjectMap.class, stream);
			if (map != null) {
				priorities.a();
				for (String key : (ObjectMap.c<String>) map.g()) {
					priorities.b(key, map.e(key));
				}
				int level = priorities.a("_level", 0);
				log.verboseFormat("Initial level is %d", level);
				this.level = level;
			} else {
				throw new RuntimeException("Failed to parse tracking priorities");
			}
		} catch (IOException | GdxRuntimeException | NullPointerException e) {
			log.warning("No tracking priorities found, assuming all zero");
		}

		log.verbose("Loading persisted data");
		this.storage = new BundleManager(priorityStore, new NamedStorage(priorityStore.name, new ObjectSerializer()));
		if (!this.storage.contains("level")) {
			log.verbose("Nothing persisted yet");
		} else {
			this.level = this.storage.getInt("level");
			log.verboseFormat("Initial level persisted, set to %d", this.level);
		}
	}
}
