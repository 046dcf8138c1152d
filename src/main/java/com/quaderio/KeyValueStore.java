/*
 * Named store of string and number values, read by key or as whole maps, written by put methods or
 * by with methods that return a store.
 */
package com.quaderio;

import java.util.Map;

public interface KeyValueStore {
	String getName();
	boolean hasNumberKey(String key);
	boolean hasStringKey(String key);
	String getString(String key);
	Map<String, String> getStrings();
	Map<String, Number> getNumbers();

	void putString(String key, String value);
	void putNumber(String key, Number value);

	KeyValueStore withString(String key, String value);
	KeyValueStore withNumber(String key, Number value);
}
