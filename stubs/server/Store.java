/*
 * Part of the backend stand-in (see Backend): the data it holds, as named collections of JSON
 * objects, seeded from stubs/server/data.json. Creates store, lists filter, deletes remove.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class Store {

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** Tokens that a newer sign-in of their user replaced. */
    private final Map<String, String> replacedTokens = new LinkedHashMap<>();
    private long nextId = 1000;

    static Store load(File file) throws Exception {
        Store s = new Store();
        if (file.isFile()) {
            JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                List<JsonObject> list = s.collection(e.getKey());
                for (JsonElement item : e.getValue().getAsJsonArray()) list.add(item.getAsJsonObject());
            }
        }
        return s;
    }

    /** The named collection (made empty on first use). */
    public synchronized List<JsonObject> collection(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Stores a copy of item with an "id" (kept if given) and returns it. */
    public synchronized JsonObject insert(String name, JsonObject item) {
        if (!item.has("id") || item.get("id").isJsonNull() || item.get("id").getAsString().isEmpty()) {
            item.addProperty("id", newId());
        }
        collection(name).add(item);
        return item;
    }

    public synchronized List<JsonObject> find(String name, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : collection(name)) if (filter.test(o)) out.add(o);
        return out;
    }

    public synchronized JsonObject byField(String name, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : collection(name)) {
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    public JsonObject byId(String name, String id) {
        return byField(name, "id", id);
    }

    public synchronized boolean remove(String name, String id) {
        return collection(name).removeIf(o -> o.has("id") && o.get("id").getAsString().equals(id));
    }

    /** Items whose given field contains the keyword (case-insensitive); all items for an empty keyword. */
    public List<JsonObject> search(String name, String field, String keyword) {
        if (keyword == null || keyword.isEmpty()) return find(name, o -> true);
        String k = keyword.toLowerCase();
        return find(name, o -> o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().toLowerCase().contains(k));
    }

    /** One page (pageIndex from 0 or 1 as the caller counts) of a list. */
    public static <T> List<T> page(List<T> list, int pageIndex, int pageSize, boolean fromOne) {
        int start = Math.max(0, (fromOne ? pageIndex - 1 : pageIndex) * pageSize);
        if (pageSize <= 0 || start >= list.size()) return start == 0 && pageSize <= 0 ? list : new ArrayList<T>();
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + pageSize)));
    }

    /** Issues a session token for a user id. */
    public synchronized String login(String userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, userId);
        return t;
    }

    /** A new sign-in of the user: the tokens issued to it before no longer open a session. */
    public synchronized void replaceSessions(String userId) {
        tokens.entrySet().removeIf(e -> e.getValue().equals(userId) && replacedTokens.put(e.getKey(), userId) == null);
    }

    public synchronized boolean replaced(String token) {
        return replacedTokens.containsKey(token);
    }

    public synchronized JsonObject userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : byId("users", id);
    }

    public static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }
}
