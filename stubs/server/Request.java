/* Part of the server stand-in (see SaplingServer): one decoded request. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Request {
    public final JsonObject params;
    /** Uploaded files: part name to the path the server keeps it under. */
    public final Map<String, String> files;

    Request(JsonObject params, Map<String, String> files) {
        this.params = params;
        this.files = files;
    }

    String action() {
        return s("action");
    }

    /** A parameter as text, "" when absent. */
    public String s(String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public boolean has(String key) {
        return params.has(key) && !params.get(key).isJsonNull();
    }

    public int i(String key, int orElse) {
        try {
            return Integer.parseInt(s(key));
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    /** A parameter that must not be empty. */
    public String need(String key, String msg) throws SaplingServer.Fail {
        String v = s(key);
        if (v.isEmpty()) {
            throw new SaplingServer.Fail(msg);
        }
        return v;
    }
}
