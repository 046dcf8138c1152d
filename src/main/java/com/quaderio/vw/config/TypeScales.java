package com.quaderio.vw.config;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Preconditions;
import com.quaderio.app.ConfigManager;
import com.quaderio.util.Gender;

public class TypeScales implements ConfigManager.ConfigProvider {
	/** Base scales as <type, <gender, value>> */
	private ObjectMap<String, ObjectMap<String, Float>> baseScales;

	/**
	 * Return scales for the given type with the given gender.
	 */
	public float getScale(String type, Gender gender) {
		// A type with no entry makes genderToScale null and throws; a null or missing gender falls
		// back to the NEUTRAL value, which must be present.
		type = Preconditions.copy(type);
		final ObjectMap<String, Float> genderToScale = baseScales.b(type);

		if (gender == null || !genderToScale.a(gender.value)) {
			gender = Gender.NEUTRAL;
		}

		return genderToScale.b(gender.value);
	}

	@Override
	public String getPath() {
		return "type_scales";
	}

	@Override
	public void onLoaded() {
	}
}
