// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** In-memory state shared by all services; each JSON data file is loaded once on first use and then mutated in memory. */
public final class Data {

    private final Map<String, JsonObject> files = new HashMap<>();
    private long lastId = 100000;

    /** Loads /stub/<name>.json (a JSON object) once, returns the live object. */
    public synchronized JsonObject file(String name) {
        JsonObject file = files.get(name);
        if (file == null) {
            try (InputStream in = Data.class.getResourceAsStream("/stub/" + name + ".json")) {
                if (in == null) {
                    throw new IllegalStateException("Missing data file /stub/" + name + ".json");
                }
                file = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            files.put(name, file);
        }
        return file;
    }

    /** Ids for new records, unique over the run. */
    public synchronized long nextId() {
        return ++lastId;
    }
}
