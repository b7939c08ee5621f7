/* Part of the server stand-in (see SaplingServer): the in-memory tables, seeded from seed.json. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Other seeded values (texts, settings) by name. */
    public final JsonObject seed;
    /** Uploaded files by the path handed back to the app. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private int seq = 1000;

    Store() {
        seed = new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                table(e.getKey()).add(row.getAsJsonObject());
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows whose field key is value. */
    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value.equals(text(row, key))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose field key is value, or null. */
    public JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    public JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    String keepFile(String part, byte[] data) {
        String path = "/Documents/upload/" + nextId() + "_" + part + ".jpg";
        files.put(path, data);
        return path;
    }

    /** A field as text, "" when absent. */
    public static String text(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of the named fields of a row. */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (row.has(k)) {
                out.add(k, row.get(k));
            }
        }
        return out;
    }

    /** Page index (1-based) of pageSize rows, as the app asks for them. */
    public static JsonArray page(List<JsonObject> rows, Request r) {
        int size = r.i("pageSize", 10);
        int from = (r.i("index", 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
