/*
 * Keeps one static map from crew id to Crew that all callers share. getOrCreate builds a new Crew
 * and passes it to put when crews.b yields null.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.crews.Crew;

public class CrewCache {

	private static final ObjectMap<String, Crew> crews = new ObjectMap<>();

	public static Crew getOrCreate(final String crewId) {
		Crew crew = crews.b(crewId);
		if (crew == null) {
			crew = new Crew(crewId);
			put(crewId, crew);
		}
		return crew;
	}

	public static void put(String crewId, Crew crew) {
		crews.a(crewId, crew);
	}

	public static void remove(String crewId) {
		crews.j(crewId);
	}
}
