/*
 * Part of the school server replacement (see SchoolServer): JSON helpers shared by every area's
 * endpoints: the envelope {"Success", "Message", "Value"} that the app's readers check, and lists.
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class Json {

    /** Writes nulls (the envelope's "Message": null) and leaves '=' and '<' unescaped. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** {"Success": true, "Message": null, "Value": value}; value may be a JsonElement, a String, a number, a boolean or null. */
    public static JsonObject ok(Object value) {
        return envelope(true, null, value);
    }

    /** {"Success": false, "Message": message, "Value": null}. */
    public static JsonObject fail(String message) {
        return envelope(false, message, null);
    }

    public static JsonObject envelope(boolean success, String message, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.add("Message", message == null ? JsonNull.INSTANCE : GSON.toJsonTree(message));
        o.add("Value", tree(value));
        return o;
    }

    /** {"TotalCount": n, "Data": rows}: the paged list shape inside most Values. */
    public static JsonObject page(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.addProperty("TotalCount", rows.size());
        o.add("Data", rows);
        return o;
    }

    /** A bare JSON object (no envelope) from alternating keys and values. */
    public static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], tree(keysAndValues[i + 1]));
        }
        return o;
    }

    public static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }
}
