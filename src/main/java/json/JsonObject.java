package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK code's JSON object: an org.json object whose nested objects and arrays come back as
 * JsonObject / JsonArray (converted once and stored back, so later reads see the same instance).
 */
public class JsonObject extends JSONObject {

    public JsonObject() {
        super();
    }

    public JsonObject(String json) throws JSONException {
        super(json);
    }

    public JsonObject(java.util.Map<?, ?> map) {
        super(map);
    }

    /** Number of names held. */
    public int count() {
        return length();
    }

    static JsonObject wrap(JSONObject object) {
        if (object == null || object instanceof JsonObject) return (JsonObject) object;
        try {
            return new JsonObject(object.toString());
        } catch (JSONException e) {
            return new JsonObject();
        }
    }

    static JsonArray wrap(JSONArray array) {
        if (array == null || array instanceof JsonArray) return (JsonArray) array;
        try {
            return new JsonArray(array.toString());
        } catch (JSONException e) {
            return new JsonArray();
        }
    }

    @Override
    public JsonObject getJSONObject(String name) throws JSONException {
        JSONObject value = super.getJSONObject(name);
        if (value instanceof JsonObject) return (JsonObject) value;
        JsonObject converted = wrap(value);
        put(name, converted);
        return converted;
    }

    @Override
    public JsonObject optJSONObject(String name) {
        JSONObject value = super.optJSONObject(name);
        if (value == null || value instanceof JsonObject) return (JsonObject) value;
        JsonObject converted = wrap(value);
        try {
            put(name, converted);
        } catch (JSONException ignored) {
        }
        return converted;
    }

    @Override
    public JsonArray getJSONArray(String name) throws JSONException {
        JSONArray value = super.getJSONArray(name);
        if (value instanceof JsonArray) return (JsonArray) value;
        JsonArray converted = wrap(value);
        put(name, converted);
        return converted;
    }

    @Override
    public JsonArray optJSONArray(String name) {
        JSONArray value = super.optJSONArray(name);
        if (value == null || value instanceof JsonArray) return (JsonArray) value;
        JsonArray converted = wrap(value);
        try {
            put(name, converted);
        } catch (JSONException ignored) {
        }
        return converted;
    }

    /** Same as {@link #getJSONObject(String)}. */
    public JsonObject getObject(String name) throws JSONException {
        return getJSONObject(name);
    }
}
