/*
 * Part of the backend stand-in (see Backend): the IM and meeting server of the calls part, under
 * the IM base path /im/ (imsdk.net.PollingURLs.IM_BASE_URL). Meetings, their chat, praise and
 * shared state, IM events and messages, user lookup and file uploads are kept in the Store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallsRoutes {

    private static final String IM = "/im/";
    /**
     * Holds uploaded bytes by key for the life of the JVM only. Backend.stop clears the routes but
     * leaves this map untouched.
     */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private CallsRoutes() {
    }

    private static Store db() {
        return Backend.store();
    }

    private static String tail(Backend.Request r, String prefix) {
        String p = r.path.substring(r.path.indexOf(prefix) + prefix.length());
        return p.startsWith("/") ? p.substring(1) : p;
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /** The signed-in user's id: from the token, else the id the client names. */
    private static String me(Backend.Request r, String fallback) {
        JsonObject u = r.user();
        return u != null ? str(u, "id") : fallback;
    }

    private static JsonObject userBrief(String id) {
        JsonObject u = id == null ? null : db().byId("users", id);
        if (u == null && id != null) u = db().byId("doctors", id); // a doctor in a rep-and-doctor group
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", u == null ? id : str(u, "name"));
        o.addProperty("headPic", u == null ? "" : str(u, "headPicFileName"));
        return o;
    }

    /** The group as sent to the client, with its latest phone meeting ("meeting": confStatus "1" while it runs). */
    private static JsonObject withMeeting(JsonObject g) {
        JsonObject out = g.deepCopy();
        for (JsonObject m : db().find("phoneMeetings", m -> str(g, "gid").equals(str(m, "groupId")))) out.add("meeting", m);
        return out;
    }

    private static boolean sameMembers(JsonObject g, List<String> ids) {
        JsonArray users = g.getAsJsonArray("userList");
        if (users.size() != ids.size()) return false;
        for (JsonElement u : users) if (!ids.contains(str(u.getAsJsonObject(), "id"))) return false;
        return true;
    }

    private static String names(JsonObject g) {
        StringBuilder b = new StringBuilder();
        for (JsonElement u : g.getAsJsonArray("userList")) b.append(b.length() > 0 ? "、" : "").append(str(u.getAsJsonObject(), "name"));
        return b.toString();
    }

    /** A meeting as the given user sees it: role 1 creator, 2 guest (compere), 3 audience. */
    private static JsonObject view(JsonObject m, String userId) {
        JsonObject o = m.deepCopy();
        o.remove("joined");
        o.remove("meetingData");
        o.remove("praise");
        int role = 3;
        if (userId != null && userId.equals(str(m, "creatorId"))) role = 1;
        else if (userId != null && m.has("comperes") && m.get("comperes").toString().contains("\"" + userId + "\"")) role = 2;
        o.addProperty("currentUserRole", role);
        return o;
    }

    private static List<JsonObject> liveMeetings() {
        return db().find("meetings", m -> !m.has("ended"));
    }

    /** A file's record; type by suffix: 1 document, 2 image, 3 video, 4 other. */
    private static JsonObject fileRecord(Backend.Request r, String fileId, String owner) {
        JsonObject f = new JsonObject();
        f.addProperty("fileId", fileId);
        f.addProperty("ownerId", owner);
        String suffix = String.valueOf(r.param("suffix", r.param("format", ""))).toLowerCase();
        String type = suffix.matches("docx?|xlsx?|pptx?|pdf|txt") ? "1" : suffix.matches("jpe?g|png|gif|bmp") ? "2"
                : suffix.matches("mp4|3gp|mov|avi") ? "3" : "4";
        f.addProperty("type", type);
        return f;
    }

    public static void register() {
        // meeting v2: create, list, find by room number, join, leave, end, shared state
        Backend.route(IM + "meeting/v2/info/create", r -> {
            JsonObject m = r.json == null ? new JsonObject() : r.json.deepCopy();
            String number = str(m, "meetingNumber");
            if (str(m, "name") == null || str(m, "name").isEmpty()) return Backend.fail("请输入会议名称");
            if (number == null) return Backend.fail("缺少房间号");
            for (JsonObject old : liveMeetings()) {
                if (number.equals(str(old, "meetingNumber"))) old.addProperty("ended", true);
            }
            String creator = me(r, null);
            if (creator == null) {
                // the room number is env * 100000000 + the creator's user id
                creator = String.valueOf(Long.parseLong(number) % 100000000L);
            }
            m.remove("id");
            m.addProperty("creatorId", creator);
            m.add("joined", new JsonArray());
            m.addProperty("praise", 0);
            db().insert("meetings", m);
            return Backend.ok(Long.parseLong(str(m, "id")));
        });
        Backend.route(IM + "meeting/v2/info/query/*", r -> {
            String[] pp = tail(r, "meeting/v2/info/query").split("/");
            int page = pp.length > 0 && !pp[0].isEmpty() ? Integer.parseInt(pp[0]) : 0;
            int size = pp.length > 1 ? Integer.parseInt(pp[1]) : 20;
            String uid = me(r, null);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : liveMeetings()) {
                JsonObject v = view(m, uid);
                if ("0".equals(str(m, "publicType")) || v.get("currentUserRole").getAsInt() != 3) all.add(v);
            }
            all.sort(Comparator.comparing((JsonObject o) -> o.get("beginTime") == null ? 0L : o.get("beginTime").getAsLong()).reversed());
            JsonObject pageT = new JsonObject();
            pageT.add("pageData", Store.toArray(Store.page(all, page, size, false)));
            pageT.addProperty("total", all.size());
            return Backend.ok(pageT);
        });
        Backend.route(IM + "meeting/v2/info/queryInfos/*", r -> {
            String number = tail(r, "meeting/v2/info/queryInfos");
            JsonArray out = new JsonArray();
            for (JsonObject m : liveMeetings()) {
                if (number.equals(str(m, "meetingNumber"))) out.add(view(m, me(r, null)));
            }
            return Backend.ok(out);
        });
        Backend.route(IM + "meeting/v2/info/joinMeeting/*", r -> {
            String[] pp = tail(r, "meeting/v2/info/joinMeeting").split("/");
            JsonObject m = db().byId("meetings", pp[0]);
            if (m == null || m.has("ended")) return Backend.fail("会议不存在或已结束");
            String uid = pp.length > 1 ? pp[1] : me(r, null);
            JsonArray joined = m.getAsJsonArray("joined");
            if (uid != null && !joined.toString().contains("\"" + uid + "\"")) joined.add(uid);
            return Backend.ok(view(m, uid));
        });
        Backend.route(IM + "meeting/v2/info/leaveMeeting/*", r -> {
            String[] pp = tail(r, "meeting/v2/info/leaveMeeting").split("/");
            JsonObject m = db().byId("meetings", pp[0]);
            if (m == null) return Backend.fail("会议不存在");
            JsonArray joined = m.getAsJsonArray("joined");
            if (pp.length > 1) joined.remove(new JsonParser().parse("\"" + pp[1] + "\""));
            return Backend.ok(null);
        });
        Backend.route(IM + "meeting/v2/info/hangUpMeeting/*", r -> {
            JsonObject m = db().byId("meetings", tail(r, "meeting/v2/info/hangUpMeeting"));
            if (m == null) return Backend.fail("会议不存在");
            String uid = me(r, str(m, "creatorId"));
            if (!uid.equals(str(m, "creatorId"))) return Backend.fail("只有发起人可以结束会议");
            m.addProperty("ended", true);
            return Backend.ok(null);
        });
        Backend.route(IM + "meeting/v2/info/queryJoinCount/*", r -> {
            JsonObject m = db().byId("meetings", tail(r, "meeting/v2/info/queryJoinCount"));
            return m == null ? Backend.fail("会议不存在") : Backend.ok(m.getAsJsonArray("joined").size());
        });
        Backend.route(IM + "meeting/v2/info/queryMeetingData/*", r -> {
            JsonObject m = db().byId("meetings", tail(r, "meeting/v2/info/queryMeetingData"));
            if (m == null) return Backend.fail("会议不存在");
            JsonObject state = new JsonObject();
            state.addProperty("joinNumber", m.getAsJsonArray("joined").size());
            if (m.has("meetingData")) state.add("meetingData", m.get("meetingData"));
            return Backend.ok(state);
        });
        Backend.route(IM + "meeting/v2/info/saveMeetingData", r -> {
            JsonObject m = r.json == null ? null : db().byId("meetings", str(r.json, "meetingId"));
            if (m == null) return Backend.fail("会议不存在");
            m.add("meetingData", r.json.get("meetingData"));
            return Backend.ok(null);
        });
        // meeting chat and praise
        Backend.route(IM + "chat/sendMsg", r -> {
            JsonObject msg = r.json == null ? null : r.json.deepCopy();
            if (msg == null || !msg.has("content") || str(msg.getAsJsonObject("content"), "text") == null
                    || str(msg.getAsJsonObject("content"), "text").trim().isEmpty()) return Backend.fail("消息不能为空");
            msg.remove("id");
            msg.addProperty("sendTime", System.currentTimeMillis());
            msg.add("user", userBrief(me(r, str(msg, "userId"))));
            JsonObject content = msg.getAsJsonObject("content");
            if (content.has("sourceMsg") && content.get("sourceMsg").isJsonObject()) {
                JsonObject src = db().byId("meetingMsgs", str(content.getAsJsonObject("sourceMsg"), "msgId"));
                if (src != null) {
                    content.getAsJsonObject("sourceMsg").addProperty("text", str(src.getAsJsonObject("content"), "text"));
                    content.getAsJsonObject("sourceMsg").add("user", src.get("user"));
                }
            }
            db().insert("meetingMsgs", msg);
            return Backend.ok(msg);
        });
        Backend.route(IM + "chat/msgList", r -> {
            String bizId = r.param("bizId");
            String lastId = r.param("lastId", "");
            boolean old = "old".equals(r.param("direction"));
            int size = r.intParam("size", 20);
            List<JsonObject> all = db().find("meetingMsgs", o -> bizId != null && bizId.equals(str(o, "bizId")));
            List<JsonObject> out = new ArrayList<>();
            if (old) {
                int end = all.size();
                for (int i = 0; i < all.size(); i++) if (str(all.get(i), "id").equals(lastId)) end = i;
                out.addAll(all.subList(Math.max(0, end - size), end));
            } else {
                boolean after = lastId.isEmpty();
                for (JsonObject o : all) {
                    if (after) out.add(o);
                    if (str(o, "id").equals(lastId)) after = true;
                }
                if (lastId.isEmpty() && out.size() > size) out = out.subList(out.size() - size, out.size());
            }
            return Backend.ok(Store.toArray(out));
        });
        Backend.route(IM + "chat/praise", r -> {
            JsonObject m = db().byId("meetings", r.param("bizId"));
            if (m == null) return Backend.fail("会议不存在");
            m.addProperty("praise", m.get("praise").getAsInt() + r.intParam("count", 0));
            return Backend.ok(m.get("praise").getAsInt());
        });
        // meeting server of the group video calls: start, invite, join, exit, end
        for (String action : new String[]{"startMeeting", "inviteJoinMeeting", "joinMeeting", "exitMeeting", "endMeeting"}) {
            Backend.route(IM + "meeting/" + action, r -> {
                JsonObject rec = r.json == null ? new JsonObject() : r.json.deepCopy();
                rec.addProperty("action", action);
                rec.addProperty("time", System.currentTimeMillis());
                db().insert("callRecords", rec);
                return Backend.ok(null);
            });
        }
        // phone meetings of a group: create, join, the user's signing key
        Backend.route(IM + "meeting/phone/create", r -> {
            String uid = me(r, r.param("userId"));
            if (uid == null || r.param("groupId") == null) return Backend.fail("缺少参数");
            JsonObject m = new JsonObject();
            m.addProperty("groupId", r.param("groupId"));
            m.addProperty("creater", uid);
            m.addProperty("confStatus", "1");
            JsonArray members = new JsonArray();
            members.add(uid);
            // the group's people are called into it with its creator
            JsonObject group = db().byField("imGroups", "gid", r.param("groupId"));
            for (JsonElement u : group == null ? new JsonArray() : group.getAsJsonArray("userList")) {
                if (!members.contains(u.getAsJsonObject().get("id"))) members.add(u.getAsJsonObject().get("id"));
            }
            m.add("members", members);
            db().insert("phoneMeetings", m);
            m.addProperty("channelId", "tele_" + str(m, "id"));
            return Backend.ok(m);
        });
        Backend.route(IM + "meeting/phone/join", r -> {
            String ch = r.param("channelId", "");
            JsonObject m = db().byId("phoneMeetings", ch.replace("tele_", ""));
            if (m == null || !"1".equals(str(m, "confStatus"))) return Backend.fail("会议已结束");
            String uid = me(r, r.param("userId"));
            if (uid != null && !m.getAsJsonArray("members").toString().contains("\"" + uid + "\"")) m.getAsJsonArray("members").add(uid);
            return Backend.ok(m);
        });
        Backend.route(IM + "meeting/phone/hangUp", r -> {
            JsonObject m = db().byId("phoneMeetings", r.param("channelId", "").replace("tele_", ""));
            String uid = me(r, r.param("userId"));
            if (m == null || uid == null) return Backend.fail("会议不存在");
            if (uid.equals(str(m, "creater"))) m.addProperty("confStatus", "0");
            else m.getAsJsonArray("members").remove(new JsonParser().parse("\"" + uid + "\""));
            return Backend.ok(m);
        });
        // people added to a running phone meeting ("id|id")
        Backend.route("/phoneService/phone/addMembers", r -> {
            JsonObject m = db().byId("phoneMeetings", r.param("channelId", "").replace("tele_", ""));
            if (m == null || !"1".equals(str(m, "confStatus"))) return Backend.fail("会议已结束");
            for (String id : r.param("userIds", "").split("\\|")) {
                if (!id.isEmpty() && !m.getAsJsonArray("members").toString().contains("\"" + id + "\"")) m.getAsJsonArray("members").add(id);
            }
            return Backend.ok(null);
        });
        Backend.route(IM + "meeting/phone/signingKey", r -> {
            String uid = r.param("userId");
            if (uid == null || db().byId("users", uid) == null) return Backend.fail("用户不存在");
            return Backend.ok(db().login(uid));
        });
        // IM events: sent to "id|id|", fetched by each recipient
        Backend.route(IM + "event/send", r -> {
            JsonObject body = r.json == null ? new JsonObject() : r.json;
            for (String to : String.valueOf(str(body, "toIds")).split("\\|")) {
                if (to.isEmpty() || "null".equals(to)) continue;
                JsonObject ev = new JsonObject();
                ev.addProperty("toId", to);
                ev.addProperty("eventType", str(body, "eventType"));
                ev.add("param", body.has("param") ? body.get("param") : new JsonObject());
                ev.addProperty("ts", System.currentTimeMillis());
                db().insert("imEvents", ev);
            }
            return Backend.ok(null);
        });
        // Each event is handed out once: fetching it removes it from the Store, so a second poll
        // by the same user gets none of the same events.
        Backend.route(IM + "event/poll", r -> {
            String uid = me(r, r.param("userId"));
            List<JsonObject> mine = db().find("imEvents", e -> uid != null && uid.equals(str(e, "toId")));
            for (JsonObject e : mine) db().remove("imEvents", str(e, "id"));
            JsonObject out = new JsonObject();
            out.add("events", Store.toArray(mine));
            out.addProperty("serverTime", System.currentTimeMillis());
            return Backend.ok(out);
        });
        // chat groups: created (a chat of the same users and type is found again), members added
        Backend.route(IM + "group/create", r -> {
            JsonObject b = r.json == null ? new JsonObject() : r.json;
            String creator = me(r, str(b, "creator"));
            if (creator == null || !b.has("userIds")) return Backend.fail("缺少参数");
            List<String> ids = new ArrayList<>();
            ids.add(creator);
            for (JsonElement e : b.getAsJsonArray("userIds")) if (!ids.contains(e.getAsString())) ids.add(e.getAsString());
            String type = str(b, "type");
            for (JsonObject g : db().collection("imGroups")) {
                if (String.valueOf(type).equals(str(g, "type")) && sameMembers(g, ids)) return Backend.ok(g);
            }
            JsonObject g = new JsonObject();
            g.addProperty("gid", "g" + db().newId());
            g.addProperty("creator", creator);
            g.addProperty("type", type);
            g.add("userList", new JsonArray());
            for (String id : ids) g.getAsJsonArray("userList").add(userBrief(id));
            g.addProperty("gname", str(b, "gname") != null ? str(b, "gname") : names(g));
            db().insert("imGroups", g);
            return Backend.ok(g);
        });
        Backend.route(IM + "group/addUser", r -> {
            JsonObject b = r.json == null ? new JsonObject() : r.json;
            JsonObject g = db().byField("imGroups", "gid", str(b, "gid"));
            if (g == null || !b.has("userIds")) return Backend.fail("群组不存在");
            for (JsonElement e : b.getAsJsonArray("userIds")) {
                if (!g.get("userList").toString().contains("\"id\":\"" + e.getAsString() + "\"")) g.getAsJsonArray("userList").add(userBrief(e.getAsString()));
            }
            return Backend.ok(g);
        });
        // pushes to users' devices and the devices' push registrations: no push service here (the
        // recipients get the same invitation as an IM event), so a push is accepted and dropped
        Backend.route(IM + "push/send", r -> r.json == null || !r.json.has("toUserIds") ? Backend.fail("缺少接收人") : Backend.ok(null));
        Backend.route(IM + "push/removeDevice", r -> Backend.ok(null));
        // IM messages
        Backend.route(IM + "msg/send", r -> {
            JsonObject msg = r.json == null ? null : r.json.deepCopy();
            if (msg == null || str(msg, "groupId") == null) return Backend.fail("缺少群组");
            msg.addProperty("msgId", db().newId());
            msg.addProperty("sendTime", System.currentTimeMillis());
            msg.addProperty("id", str(msg, "msgId"));
            db().insert("imMessages", msg);
            return Backend.ok(msg);
        });
        // the messages of the user's groups (and of those the client names) newer than the client's last of each
        Backend.route(IM + "msg/poll", r -> {
            JsonObject b = r.json == null ? new JsonObject() : r.json;
            String uid = me(r, str(b, "userId"));
            JsonObject last = b.has("lastTimes") ? b.getAsJsonObject("lastTimes") : new JsonObject();
            JsonArray groups = new JsonArray();
            for (JsonObject g : db().find("imGroups", g -> g.get("userList").toString().contains("\"id\":\"" + uid + "\""))) {
                String gid = str(g, "gid");
                // a group new to the client, or one with new messages (a phone meeting started in it, say)
                if (last.has(gid) && db().find("imMessages", m -> gid.equals(str(m, "groupId"))
                        && m.get("sendTime").getAsLong() > last.get(gid).getAsLong()).isEmpty()) continue;
                groups.add(withMeeting(g));
                if (!last.has(gid)) last.addProperty(gid, 0);
            }
            List<JsonObject> msgs = db().find("imMessages", m -> last.has(str(m, "groupId"))
                    && m.get("sendTime").getAsLong() > last.get(str(m, "groupId")).getAsLong());
            msgs.sort(Comparator.comparing((JsonObject m) -> m.get("sendTime").getAsLong()));
            JsonObject out = new JsonObject();
            out.add("groups", groups);
            out.add("messages", Store.toArray(msgs));
            return Backend.ok(out);
        });
        // a community question shared into a chat: the server sends it to the group as a card (type 17)
        Backend.route("/faq/question/transmitToFriend/*", r -> {
            String[] ids = tail(r, "transmitToFriend").split("/");
            JsonObject q = db().byId("mutual_questions", ids[0]);
            if (ids.length < 2 || q == null) return Backend.fail("问题不存在");
            JsonObject card = new JsonObject();
            card.addProperty("title", str(q.getAsJsonObject("content"), "summary"));
            card.addProperty("url", Backend.baseUrl() + "/faq/question/share/" + ids[0]);
            JsonObject biz = new JsonObject();
            biz.addProperty("questionId", ids[0]);
            card.add("bizParam", biz);
            JsonObject msg = new JsonObject();
            msg.addProperty("msgId", db().newId());
            msg.addProperty("groupId", ids[1]);
            msg.addProperty("fromUserId", me(r, null));
            msg.addProperty("userName", str(userBrief(me(r, null)), "name"));
            msg.addProperty("type", 17);
            msg.addProperty("content", str(card, "title"));
            msg.addProperty("param", card.toString());
            msg.addProperty("sendTime", System.currentTimeMillis());
            db().insert("imMessages", msg);
            return Backend.ok(null);
        });
        Backend.route(IM + "msg/listByIds", r -> {
            JsonArray ids = r.json != null && r.json.has("msgIdList") ? r.json.getAsJsonArray("msgIdList") : new JsonArray();
            JsonArray out = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject m = db().byField("imMessages", "msgId", id.getAsString());
                if (m != null) out.add(m);
            }
            return Backend.ok(out);
        });
        Backend.route(IM + "user/authUserInfo", r -> {
            JsonArray ids = r.json != null && r.json.has("userId") ? r.json.getAsJsonArray("userId") : new JsonArray();
            JsonArray out = new JsonArray();
            for (JsonElement id : ids) {
                if (db().byId("users", id.getAsString()) != null) out.add(userBrief(id.getAsString()));
            }
            return Backend.ok(out);
        });
        // "my files": files a user saved, the recently opened ones, search by type and name
        Backend.route(IM + "files/recently", r -> {
            if (r.param("id") == null) return Backend.fail("缺少文件");
            JsonObject f = fileRecord(r, r.param("id"), me(r, null));
            f.addProperty("name", r.param("name"));
            f.addProperty("suffix", r.param("suffix"));
            f.addProperty("url", r.param("url"));
            f.addProperty("size", r.param("size", "0"));
            db().insert("recentFiles", f);
            return Backend.ok(null);
        });
        Backend.route(IM + "files/save", r -> {
            String owner = r.param("receiveUserId", me(r, null));
            String fileId = r.param("fileId");
            if (owner == null || fileId == null) return Backend.fail("缺少参数");
            if (!db().find("myFiles", f -> owner.equals(str(f, "ownerId")) && fileId.equals(str(f, "fileId"))).isEmpty()) {
                return Backend.fail("文件已在我的文件中");
            }
            JsonObject known = db().byField("recentFiles", "fileId", fileId);
            if (known == null) {
                for (JsonObject m : db().collection("imMessages")) {
                    String param = str(m, "param");
                    if (param != null && param.contains("\"" + fileId + "\"")) {
                        JsonObject p = new JsonParser().parse(param).getAsJsonObject();
                        known = fileRecord(r, fileId, owner);
                        known.addProperty("name", str(p, "name"));
                        known.addProperty("suffix", str(p, "format"));
                        known.addProperty("url", str(p, "uri"));
                        known.addProperty("size", str(p, "size"));
                    }
                }
            }
            if (known == null) return Backend.fail("文件不存在");
            JsonObject f = known.deepCopy();
            f.remove("id");
            f.addProperty("ownerId", owner);
            db().insert("myFiles", f);
            return Backend.ok(null);
        });
        Backend.route(IM + "files/isInMyFiles", r -> {
            String owner = r.param("receiveUserId", me(r, null));
            String fileId = r.param("fileId");
            return Backend.ok(!db().find("myFiles", f -> owner != null && owner.equals(str(f, "ownerId"))
                    && fileId != null && fileId.equals(str(f, "fileId"))).isEmpty());
        });
        Backend.route(IM + "files/myFiles", r -> {
            String owner = r.param("ownerId", me(r, null));
            String type = r.param("fileType", "0");
            String key = r.param("fileNameKey", "").toLowerCase();
            List<JsonObject> mine = db().find("myFiles", f -> owner != null && owner.equals(str(f, "ownerId"))
                    && ("0".equals(type) || type.equals(str(f, "type")))
                    && (key.isEmpty() || String.valueOf(str(f, "name")).toLowerCase().contains(key)));
            JsonObject page = new JsonObject();
            page.add("pageData", Store.toArray(Store.page(mine, r.intParam("pageIndex", 1), r.intParam("pageSize", 20), true)));
            page.addProperty("total", mine.size());
            return Backend.ok(page);
        });
        // uploads (the file host): store the bytes, answer the key and its URL
        Backend.route(IM + "file/upload", r -> {
            if (r.body == null || r.body.length == 0) return Backend.fail("文件为空");
            String key = db().newId() + "_" + r.param("name", "file");
            FILES.put(key, r.body);
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("url", Backend.baseUrl() + IM + "file/get/" + key);
            return Backend.ok(o);
        });
        // A found file goes back through Backend.serve's byte[] case, which sends it as
        // application/octet-stream whatever the file's type.
        Backend.route(IM + "file/get/*", r -> {
            byte[] b = FILES.get(tail(r, "file/get"));
            return b == null ? Backend.fail("文件不存在") : b;
        });
    }
}
