/*
 * Part of the backend stand-in (see Backend): what the shared library fetches by itself.
 * - "files/<name>": a file or document opened in the file viewer (store collection
 *   "common_files" {name, content}).
 * - "h5/cache/<name>": the manifest of an H5 bundle set (store collection "common_h5"
 *   {name, key, b_v, m_v, html}, seeded from common-seed.json): per page its zip URL and the hash of
 *   its current content; "h5/zip/<name>_<key>.zip": that page zipped as index.html.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CommonRoutes {
    private static final String FILES = "common_files", H5 = "common_h5";

    private CommonRoutes() {
    }

    public static void register() throws Exception {
        JsonObject seed = new JsonParser().parse(Backend.readFile("common-seed.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (Backend.store().collection(e.getKey()).isEmpty()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    Backend.store().insert(e.getKey(), item.getAsJsonObject());
                }
            }
        }
        Backend.route("/files/*", req -> {
            JsonObject file = Backend.store().byField(FILES, "name", last(req.path));
            return file == null ? Backend.fail("没有这个文件") : file.get("content").getAsString();
        });
        Backend.route("/h5/cache/*", req -> {
            String name = last(req.path);
            List<JsonObject> pages = Backend.store().find(H5, p -> name.equals(p.get("name").getAsString()));
            if (pages.isEmpty()) {
                return Backend.fail("没有这个H5包");
            }
            JsonArray keys = new JsonArray();
            JsonArray h5Data = new JsonArray();
            for (JsonObject p : pages) {
                String key = p.get("key").getAsString();
                keys.add(key);
                JsonObject d = new JsonObject();
                d.addProperty("key", key);
                d.addProperty("url", Backend.baseUrl() + "/h5/zip/" + name + "_" + key + ".zip");
                d.addProperty("hash", md5(p.get("html").getAsString()));
                d.addProperty("b_v", p.get("b_v").getAsString());
                d.addProperty("m_v", p.get("m_v").getAsString());
                h5Data.add(d);
            }
            JsonObject data = new JsonObject();
            data.add("keys", keys);
            data.add("h5Data", h5Data);
            return Backend.ok(data);
        });
        Backend.route("/h5/zip/*", req -> {
            String file = last(req.path).replace(".zip", "");
            for (JsonObject p : Backend.store().collection(H5)) {
                if (file.equals(p.get("name").getAsString() + "_" + p.get("key").getAsString())) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                        zip.putNextEntry(new ZipEntry("index.html"));
                        zip.write(p.get("html").getAsString().getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                    return bytes.toByteArray();
                }
            }
            return Backend.fail("没有这个文件");
        });
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
