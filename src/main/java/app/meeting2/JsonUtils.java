/*
 * Wraps JsonObject writes and parsing so that a JSONException is printed and swallowed instead of
 * thrown, leaving an unchanged or empty object.
 */
package app.meeting2;

import org.json.JSONException;

import json.JsonObject;

public class JsonUtils {

    public static void putSafely(JsonObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JsonObject parseSafely(String value) {
        try {
            // The value must be non-null; the literal text "null" gives an empty object.
            if (value.equals("null"))
                return new JsonObject();
            else
                return new JsonObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JsonObject();
        }

    }

}
