package com.zaltafen.utilities;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson-based conversions between objects and JSON. The field names of the objects are the keys.
 */
public class Serialize {

    /**
     * Objects that do not serialize to a JSON object (null, strings, numbers, arrays) give an
     * empty JSONObject.
     */
    public static JSONObject getJSONObject(Object object) {
        try {
            // The JSONObject constructor throws for any text that is not an object, e.g. "null" or
            // "[1,2]".
            return new JSONObject(new Gson().toJson(object));
        } catch (JSONException ex) {
            return new JSONObject();
        }
    }

    /**
     * Throws JsonSyntaxException when the text is not valid JSON for the class.
     */
    public static <T> T getObjectFromJSON(String json, Class<T> type) {
        // Null or empty text gives null rather than an exception.
        return new Gson().fromJson(json, type);
    }
}
