/*
 * Extends GdxJson so that parsed data passes through modifiers before it is read into a type; by
 * default one modifier renames map keys to camel case. Every instance shares one static serializer
 * registry, which registerDefaults fills once. register adds a pair under a lock and then hands
 * all pairs again to the static a. Static fromJson borrows a pooled instance, parses with it and
 * frees it.
 */
package com.quaderio.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.TextFormatter;
import com.quaderio.GenderSerializer;
import com.quaderio.Pool;
import com.quaderio.Pool.PoolBuilder;
import com.quaderio.currency.Currency;

import java.io.InputStream;
import java.io.Reader;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Json extends GdxJson {
	private static final Pool<Json> pool = new PoolBuilder<>(() -> {
		final Json json = new Json();
		json.a((String) null);
		return json;
	});
	/**
	 * Keys are target classes. The map is also the lock that register and applyRegistered
	 * synchronize on.
	 */
	private static ObjectMap<Class, c> serializers = new ObjectMap<>();
	private static final AtomicBoolean initialized = new AtomicBoolean();

	static {
		// This block must stay below the field initializers above. If it ran earlier, serializers
		// would still be null and the first synchronized block would throw.
		registerDefaults();
	}

	/** Thread safe */
	public static <T> void register(Class<T> type, c<T> serializer) {
		synchronized (serializers) {
			serializers.a(type, serializer);
		}
		// Every entry is handed over again, not just the new one, so the seven default
		// registrations make 1+2+...+7 = 28 passes in total.
		applyRegistered();
	}

	public static <T> T fromJson(Class<T> type, String json) {
		final Json json2 = pool.obtain();
		// reset
		json2.a((String) null);
		try {
			return json2.a(type, json);
		} finally {
			pool.free(json2);
		}
	}

	public static void registerDefaults() {
		// getAndSet lets the defaults register only once, even if this is called again or from
		// several threads.
		if (!initialized.getAndSet(true)) {
			register(Object.class, passThroughSerializer());
			register(TimeUtils.Timestamp.class, TimeUtils.Timestamp.jsonSerializer());
			register(Color.class, Color.a());
			register(Gender.class, new GenderSerializer());
			register(TimeUtils.Countdown.class, TimeUtils.Countdown.countdownSerializer());
			register(Rectangle.class, Rectangle.b());
			register(Currency.CurrencyType.class, Currency.currencyTypeSerializer());
		}
	}

	private static c<Object> passThroughSerializer() {
		return new b<Object>() {
			@Override
			public Object c(GdxJson json, Object jsonData, Class type) {
				return jsonData;
			}
		};
	}

	private static void applyRegistered() {
		synchronized (serializers) {
			for (ObjectMap.b<Class, c> entry : serializers.d()) {
				a(entry.a, entry.b);
			}
		}
	}

	interface Modifier {
		void apply(Object jsonData);
	}

	/**
	 * Modifiers applied to JSON data before it is read.
	 */
	private final Modifier[] modifiers;

	public Json() {
		this(JsonModifier.CAMEL_CASE);
	}

	public Json(JsonModifier... mods) {
		super(JsonWriter.OutputType.json);
		a(true);

		// There is one modifier per argument, kept in order; with no arguments the array is empty
		// and data is read unchanged. The default branch fires only for JsonModifier constants
		// that have no case here.
		modifiers = new Modifier[mods.length];
		for (int i = 0; i < mods.length; i++) {
			final JsonModifier mod = mods[i];
			switch (mod) {
				case CAMEL_CASE:
					modifiers[i] = new CamelCaseModifier();
					break;
				default:
					throw new IllegalArgumentException("Unknown JsonModifier " + mod);
			}
		}
	}

	public <T> T fromObject(Class<T> type, Object jsonText) {
		// String, Reader and InputStream go to the parent's overloads. ObjectMap and Array go to
		// this class's three-argument a, where the modifiers run first. A null argument matches
		// nothing and throws NullPointerException at getClass.
		if (jsonText instanceof String)
			return super.a(type, (String) jsonText);
		if (jsonText instanceof Reader)
			return super.a(type, (Reader) jsonText);
		if (jsonText instanceof InputStream)
			return super.a(type, (InputStream) jsonText);
		if (jsonText instanceof ObjectMap)
			return a(type, null, jsonText);
		if (jsonText instanceof Array)
			return a(type, null, jsonText);
		throw new RuntimeException("Unrecognized type, " + jsonText.getClass());
	}

	public <T> T convert(Class<T> type, Object jsonData) {
		return fromObject(type, jsonData);
	}

	public <T> T fromStream(Class<T> type, InputStream input) {
		return fromObject(type, input);
	}

	public <T> T parse(Class<T> type, Object jsonData) {
		return fromObject(type, jsonData);
	}

	public <T> T readValue(Class<T> type, Object jsonData) {
		return fromObject(type, jsonData);
	}

	/** Sets the object's fields from the map, after the modifiers have run on it. */
	public void populate(Object object, ObjectMap<String, Object> jsonData) {
		// Modifiers change the map in place, so the caller's map keeps the renamed keys
		// afterwards.
		for (Modifier modifier : modifiers) {
			modifier.apply(jsonData);
		}
		readFields(object, jsonData);
	}

	public void setTypeField(String typeName) {
		setTypeName(typeName);
	}

	@Override
	public Object[] b(Class type) {
		// Always reports no values for the given type.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T a(Class<T> type, Class elementType, Object jsonData) {
		// Do the transformations, then parse.
		if (jsonData != null) {
			for (Modifier modifier : modifiers) {
				modifier.apply(jsonData);
			}
		}
		return super.a(type, elementType, jsonData);
	}

	@Override
	public void a(boolean ignoreUnknownFields) {
		if (!ignoreUnknownFields)
			throw new IllegalArgumentException("This implementation of Json *must* ignore unknown fields");
		super.a(ignoreUnknownFields);
	}

	public enum JsonModifier {
		CAMEL_CASE
	}

	/**
	 * Renames field names into camel case.
	 */
	static class CamelCaseModifier implements Modifier {
		/**
		 * Scratch map reused on every apply and cleared at its end, so renames from one call never
		 * carry into the next.
		 */
		private final ObjectMap<String /* old name */, String /* camel name */> renames = new ObjectMap<>();

		private CamelCaseModifier() {
		}

		@Override
		public void apply(Object jsonData) {
			if (jsonData instanceof OrderedMap) {
				final OrderedMap json = (OrderedMap<?, ?>) jsonData;
				// Renames are collected first and applied in a second loop, so the map's keys
				// aren't changed while they are being iterated.
				for (String oldName : (ObjectMap.c<String>) json.g()) {
					final String camelName = TextFormatter.toCamelCase(oldName);
					if (!json.a(camelName)) {
						// Only do the rename if the field name doesn't exist:
						renames.a(oldName, camelName);
					}
				}
				for (ObjectMap.b<String, String> rename : renames.d()) {
					// The value found under the old name is stored under the camel name.
					final Object value = json.b(rename.a);
					json.a(rename.b, value);
				}
				renames.a();
			}
		}
	}
}
