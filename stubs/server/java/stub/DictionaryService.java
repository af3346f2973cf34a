// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Dictionary.asmx: the lookup lists of dictionaries.json, keyed by the app's Enums.Dictionaries id. */
public class DictionaryService implements Service {

    private final Data data;

    public DictionaryService(Data data) {
        this.data = data;
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        if (!method.equals("Read")) {
            throw new ServiceException("Unknown method");
        }
        return read((int) Records.number(body, "IdDictionary", 0), Records.number(body, "Value", 0));
    }

    /** The entries of a dictionary (an unknown one is empty); a Value above 0 keeps the children of that parent entry. */
    private JsonArray read(int idDictionary, long parent) {
        JsonArray entries = new JsonArray();
        JsonObject dictionaries = data.file("dictionaries");
        if (!dictionaries.has(String.valueOf(idDictionary))) {
            return entries;
        }
        for (JsonElement entry : dictionaries.getAsJsonArray(String.valueOf(idDictionary))) {
            if (parent <= 0 || Records.number(entry.getAsJsonObject(), "Parent", 0) == parent) {
                entries.add(entry);
            }
        }
        return entries;
    }
}
