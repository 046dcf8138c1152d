/*
 * Contract for objects that can describe themselves as a JSONObject.
 */
package com.quaderio;

import org.json.JSONObject;

public interface JsonSerializable {

    JSONObject toJson();
}
