package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The SDK code's JSON array: an org.json array whose object elements come back as JsonObject. */
public class JsonArray extends JSONArray {

    public JsonArray() {
        super();
    }

    public JsonArray(String json) throws JSONException {
        super(json);
    }

    public JsonArray(java.util.Collection<?> values) {
        super(values);
    }

    public int size() {
        return length();
    }

    public int count() {
        return length();
    }

    /** Appends a value. */
    public JsonArray add(Object value) {
        put(value);
        return this;
    }

    @Override
    public JsonObject getJSONObject(int index) throws JSONException {
        JSONObject value = super.getJSONObject(index);
        if (value instanceof JsonObject) return (JsonObject) value;
        JsonObject converted = JsonObject.wrap(value);
        put(index, converted);
        return converted;
    }

    @Override
    public JsonObject optJSONObject(int index) {
        JSONObject value = super.optJSONObject(index);
        if (value == null || value instanceof JsonObject) return (JsonObject) value;
        JsonObject converted = JsonObject.wrap(value);
        try {
            put(index, converted);
        } catch (JSONException ignored) {
        }
        return converted;
    }

    /** The object at index; throws when the element is missing or not an object. */
    public JsonObject getObject(int index) throws JSONException {
        return getJSONObject(index);
    }

    public JsonObject objectAt(int index) {
        return optJSONObject(index);
    }

    @Override
    public JsonArray getJSONArray(int index) throws JSONException {
        JSONArray value = super.getJSONArray(index);
        if (value instanceof JsonArray) return (JsonArray) value;
        JsonArray converted = JsonObject.wrap(value);
        put(index, converted);
        return converted;
    }

    /** The element at index; object elements come back as JsonObject. */
    public Object getItem(int index) {
        Object value = opt(index);
        if (value instanceof JSONObject) return optJSONObject(index);
        return value;
    }
}
