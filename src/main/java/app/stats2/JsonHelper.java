/*
 * Puts a value into a JsonObject, printing instead of throwing any JSONException.
 */
package app.stats2;

import json.JsonObject;

import org.json.JSONException;

public class JsonHelper {
	
	public static void putQuietly(JsonObject config, String key, Object val)
	{
		try {
			config.put(key, val);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
