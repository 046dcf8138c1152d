package com.quaderio;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder implements JsonSerializable {

    private JSONObject json;

    /**
     * Create a json object describing the given object's class and hash code
     *
     * @param object The object creating this or containing the object
     */
    public JsonBuilder(Object object) {
        // Keys whose value is null are dropped by putOpt, so a null object yields an empty JSON
        // object.
        this.json = new JSONObject();
        if (object != null) {
            put("class", object.getClass().getName());
            put("hashCode", Integer.toHexString(object.hashCode()));
        }
    }

    public JsonBuilder put(String key, Object value) {
        // Nested serializable values are stored as their own JSON objects rather than as plain
        // strings.
        value = value instanceof JsonSerializable ? ((JsonSerializable) value).toJson() : value;
        try {
            json.putOpt(key, value);
        }catch(JSONException e){
            // do nothing.
        }
        return this;
    }

    @Override
    public JSONObject toJson(){
        return json;
    }

    @Override
    public String toString(){
        try {
			// Prints with an indent of four spaces; if pretty printing throws, the compact form is
			// returned instead.
			return (json != null ? json.toString(4) : "");
		} catch (JSONException e) {
			return json.toString();
		}
    }

}
