/*
 * Part of the backend stand-in (see ApiServer): its in-memory state, started from the seed data.
 * Every list is a JSON array of objects whose fields are strings, as the app reads them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final JsonObject data;
    /** The last code sent to each phone by Verify/index. */
    public final Map<String, String> codes = new HashMap<>();
    /** Billing: Wx/index and Alipay/index answer unpaid unless a test sets this. */
    public boolean paid;

    Store(JsonObject data) {
        this.data = data;
    }

    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public JsonObject find(String list, String key, String value) {
        for (JsonElement item : list(list)) {
            JsonObject object = item.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    public List<JsonObject> all(String list, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : list(list)) {
            JsonObject object = item.getAsJsonObject();
            if (value == null || (object.has(key) && object.get(key).getAsString().equals(value))) {
                found.add(object);
            }
        }
        return found;
    }

    /** Adds the item under a new id in field key (one more than the largest so far). */
    public JsonObject add(String list, String key, JsonObject item) {
        int max = 0;
        for (JsonElement element : list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key)) {
                max = Math.max(max, Integer.parseInt(object.get(key).getAsString()));
            }
        }
        item.addProperty(key, String.valueOf(max + 1));
        list(list).add(item);
        return item;
    }

    public JsonObject user(String uid) {
        return find("users", "u_id", uid);
    }

    public static String str(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    /** The named fields of an item. */
    public static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(from, key));
        }
        return out;
    }

    /** The user's star coins. */
    public static int coins(JsonObject user) {
        return str(user, "lcoins").isEmpty() ? 0 : Integer.parseInt(str(user, "lcoins"));
    }

    /** A page of items, 1-based; sizes follow the app's lists. */
    public static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < items.size() && i < page * size; i++) {
            out.add(items.get(i));
        }
        return out;
    }
}
