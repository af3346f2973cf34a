// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** Small helpers over the JSON records of the data files, shared by the services. */
final class Records {

    private Records() {
    }

    /** The numeric value of a key, or the default when the key is absent or null. */
    static long number(JsonObject object, String key, long otherwise) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsLong() : otherwise;
    }

    /** The string value of a key, or "" when the key is absent or null. */
    static String text(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    /** The live array under the key, created empty when missing. */
    static JsonArray array(JsonObject object, String key) {
        if (!object.has(key) || !object.get(key).isJsonArray()) {
            object.add(key, new JsonArray());
        }
        return object.getAsJsonArray(key);
    }

    /** The first record of the array whose numeric key has the value, or null. */
    static JsonObject find(JsonArray records, String key, long value) {
        for (JsonElement element : records) {
            if (number(element.getAsJsonObject(), key, Long.MIN_VALUE) == value) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** True when the filter is absent or empty, or holds the value. */
    static boolean allows(JsonObject find, String key, long value) {
        if (find == null || !find.has(key) || !find.get(key).isJsonArray() || find.getAsJsonArray(key).size() == 0) {
            return true;
        }
        for (JsonElement element : find.getAsJsonArray(key)) {
            if (element.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in candidate: the stand-in keeps one candidate state, the newest account. */
    static JsonObject candidate(Data data) {
        JsonArray candidates = data.file("candidates").getAsJsonArray("Candidates");
        return candidates.get(candidates.size() - 1).getAsJsonObject();
    }

    /**
     * One page of a GenericList, by the Find's PageNumber and PageSize (1 and 10 when absent).
     */
    static JsonObject page(List<JsonObject> items, JsonObject find) {
        return page(items, (int) Math.max(1, number(find, "PageNumber", 1)), (int) Math.max(1, number(find, "PageSize", 10)));
    }

    /**
     * One page (1-based) of the items as a GenericList: List, Subtotal (items on the page), Total,
     * PageNumber and PageSize. A page past the end has an empty List.
     */
    static JsonObject page(List<JsonObject> items, int pageNumber, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(pageNumber - 1, 0) * pageSize;
        for (int i = from; i < items.size() && i < from + pageSize; i++) {
            list.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("List", list);
        page.addProperty("Subtotal", list.size());
        page.addProperty("Total", items.size());
        page.addProperty("PageNumber", pageNumber);
        page.addProperty("PageSize", pageSize);
        return page;
    }

    /** A Dictionary entry {"Value","Text","Parent"}. */
    static JsonObject dictionary(long value, String text, long parent) {
        JsonObject entry = new JsonObject();
        entry.addProperty("Value", value);
        entry.addProperty("Text", text);
        entry.addProperty("Parent", parent);
        return entry;
    }

    /** An Error {"Id","Description"}. */
    static JsonObject error(int id, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("Id", id);
        error.addProperty("Description", description);
        return error;
    }
}
