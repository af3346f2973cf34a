// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonObject;

/** One ASMX service: answers POST <any prefix>/<Service>.asmx/<Method>. */
public interface Service {

    /** Returns the value that goes, serialized with Gson to a JSON string, into the reply {"d": "<json text>"}. */
    Object call(String method, JsonObject body) throws Exception;
}
