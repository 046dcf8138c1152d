/*
 * Lists character skeleton names from the character_skeletons config, together with a default id
 * and a default skeleton. onLoaded copies the loaded skeletons array into skeletonList, which
 * backs isSkeleton and getSkeletons; until onLoaded runs, both see an empty list.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.utils.Array;
import com.quaderio.Preconditions;
import com.quaderio.app.ConfigManager;
import com.quaderio.debug.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conifig to inspect character skeletons
 */
public class CharacterSkeletons implements ConfigManager.ConfigProvider {
	private static final Log LOG = new Log(CharacterSkeletons.class);
	private String defaultId;
	private String defaultSkeleton;
	private final Array<String> skeletons = new Array<String>();
	private transient List<String> skeletonList = new ArrayList<String>();

	public boolean isSkeleton(String body) {
		return skeletonList.contains(body);
	}

	public String getDefaultId() {
		return Preconditions.copy(defaultId);
	}

	public String getDefaultSkeleton() {
		return Preconditions.copy(defaultSkeleton);
	}

	/**
	 * The unmodifiable view tracks skeletonList, so a later reload also shows up in lists that
	 * callers already hold.
	 */
	public List<String> getSkeletons() {
		return Collections.unmodifiableList(skeletonList);
	}

	@Override
	public void onLoaded() {
		LOG.verboseFormat("Loaded skeletons=%s", skeletons);
		// Clearing first stops a second onLoaded from adding each name twice.
		skeletonList.clear();
		for (String s : skeletons) {
			skeletonList.add(s);
		}
	}

	@Override
	public String getPath() {
		return "character_skeletons";
	}
}
